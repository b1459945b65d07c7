/*
 * Adapts Android DownloadManager values, which are already ints, to the DownloadInfoWrapper
 * contract. Status codes pass straight through. Reason codes are rewritten into this library's own
 * numbering.
 */
package br.com.prinevo.download.wrapper.impl;

import android.app.DownloadManager;

import br.com.prinevo.download.wrapper.DownloadInfoWrapper;

public class DMDownloadInfoWrapper implements DownloadInfoWrapper<Integer, Integer> {

    @Override
    public int translateStatus(Integer status) {
        return status;
    }

    @Override
    public int translateReason(Integer reason) {
        // Maps DownloadManager reasons to this library's own reason codes; unknown values pass through
        switch(reason) {
            // Switching on the Integer unboxes it, so a null reason throws NullPointerException.
            // Paused reasons land in the 2001–2004 range and errors in 3001–3009; for example,
            // PAUSED_WAITING_TO_RETRY becomes 2001 and ERROR_FILE_ERROR becomes 3001.
            case DownloadManager.ERROR_CANNOT_RESUME:
                reason = 3008;
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                reason = 3007;
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                reason = 3009;
                break;
            case DownloadManager.ERROR_FILE_ERROR:
                reason = 3001;
                break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                reason = 3004;
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                reason = 3006;
                break;
            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                reason = 2003;
                break;
            case DownloadManager.PAUSED_UNKNOWN:
                reason = 2004;
                break;
            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                reason = 2002;
                break;
            case DownloadManager.PAUSED_WAITING_TO_RETRY:
                reason = 2001;
                break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                reason = 3005;
                break;
            case DownloadManager.ERROR_UNKNOWN:
                reason = 3008;
                break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                reason = 3002;
                break;
        }
        
        // The parameter itself holds the result, so any value not matched by a case is returned as
        // received.
        return reason;
    }
}
