/*
 * Calls that Downloader makes on the main thread for one subscribed download, only when its status
 * changes.
 */
package br.com.prinevo.download.callback;

/**
 * Status of one subscribed download. Codes are the library's reason codes
 * (see DownloadInfoReasonConstants).
 */
public interface DownloadStatusCallback {

    void onDownloadNotEnqueued(String downloadId);

    void onDownloadPaused(String downloadId, int reason);

    /**
     * From Downloader, progress is a percentage from 0 to 100, and it is 0 while the total size is
     * unknown.
     */
    void onDownloadInProgress(String downloadId, int progress);

    void onDownloadOnFinishedWithError(String downloadId, int reason, String developerPayload);

    void onDownloadOnFinishedWithSuccess(String downloadId, String path, String developerPayload);

    void onDownloadCancelled(String downloadId);
}
