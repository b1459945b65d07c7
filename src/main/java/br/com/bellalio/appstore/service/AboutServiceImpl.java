/*
 * Answers questions about the installed app's version status and starts the update download. The
 * constructor fetches version data once, and every query reads that cached snapshot, so a newer
 * server status is only seen by a new instance. The status checks return false when the snapshot
 * is null. The URL and version-code getters need it to be non-null, and so does
 * shouldGetUpdatedAtPlayStore, which goes through the URL getter.
 */
package br.com.bellalio.appstore.service;

import android.content.Context;

import br.com.prinevo.versioncontrol.VersionControl;
import br.com.prinevo.versioncontrol.model.VersionData;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.about.AboutService;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.downloadlib.DownloadManager;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

public class AboutServiceImpl implements AboutService {

    private static final String mTag = AboutServiceImpl.class.getSimpleName();
    private final Context mContext;
    public VersionData mVersionData;

    public AboutServiceImpl() {
        mContext = AppStoreApplication.getInstance();
        mVersionData = VersionControl.with(mContext).versionData().fetch();
    }

    @Override
    public void startDownload(String nameUpdate, final String urlUpdate) {
        AppLog.logDebug(mTag, "Iniciando download");
        String pkg = mContext.getPackageName();
        DownloadManager manager = DownloadManager.getInstance(mContext);
        // Saves the file in the app's download directory, under a name built from the package, and
        // sends the REST adapter's auth headers with the request.
        manager.addDownload(urlUpdate, nameUpdate, 0L, MediaBean.getDownloadFilePath(mContext), MediaBean
            .getNameWithVersion(pkg), AppStoreApplication.getInstance().getRestFactory().providesRestAdapter()
            .getAuthHeaders(), pkg, null);

        AppLog.logDebug(mTag, "Download starts");
    }

    @Override
    public boolean needToUpdateApplication() {
        return mVersionData != null && mVersionData.status.equals("NEED_UPDATE");
    }

    @Override
    public boolean shouldGetUpdatedAtPlayStore() {
        String url = mContext.getString(R.string.version_data_url_update_play_store);
        // Matches a trimmed prefix: an update URL that starts with the configured store URL means
        // the update comes from the store.
        return getUrlUpdateApplication().trim().startsWith(url);
    }

    @Override
    public boolean isBlockedApplication() {
        return mVersionData != null && mVersionData.status.equals("BLOCKED");
    }

    @Override
    public boolean isValidApplication() {
        return mVersionData != null && mVersionData.status.equals("VALID");
    }

    @Override
    public String getUrlUpdateApplication() {
        return mVersionData.updateUrl;
    }

    @Override
    public int getVersionCodeUpateApplication() {
        return mVersionData.versionCode;
    }

}
