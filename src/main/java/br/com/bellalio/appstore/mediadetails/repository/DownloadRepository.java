/*
 * Maps raw error codes reported by the downloader to the cases the media details flow reacts to.
 * Each check is a plain equality test on the code.
 */
package br.com.bellalio.appstore.mediadetails.repository;

import android.content.Context;

import br.com.bellalio.appstore.model.MediaBean;

public class DownloadRepository {

    private static final String TAG = "DownloadRepository";

    private Context context;

    public DownloadRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The 401 code counts here only for a private download. The one-argument overload below
     * accepts 401 for any media.
     */
    public boolean isUnauthorizedError(int errorCode, MediaBean mediaBean) {
        return errorCode == 401 && mediaBean.isPrivateDownload();
    }

    public boolean isUnauthorizedError(int errorCode) {
        return errorCode == 401;
    }

    public boolean isFileNotFoundError(int errorCode) {
        return errorCode == 3007;
    }

    public boolean isInsufficientSpaceError(int errorCode) {
        return errorCode == 3006;
    }

    public boolean isFileAlreadyExistError(int errorCode) {
        return errorCode == 3009;
    }
}
