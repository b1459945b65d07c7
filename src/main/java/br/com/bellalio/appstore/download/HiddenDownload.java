/*
 * Queues a download for the content named in a notification. The application's REST adapter
 * supplies the download URL and the auth headers, and MediaBean helpers supply the target
 * directory and the file name. The notification's content is used as the download key, as the
 * input for the URL and as the base of the versioned file name, and its JSON is passed along with
 * the download.
 */
package br.com.bellalio.appstore.download;

import android.content.Context;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.model.NotificationBean;
import br.com.bellalio.downloadlib.DownloadManager;

public class HiddenDownload {

    public static void initDownload(Context context, NotificationBean notification) {
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        downloadManager.addDownload(notification.getContent(),
                AppStoreApplication.getInstance().getRestFactory().providesRestAdapter()
                        .providesWebServiceApi().getUrlDownload(notification.getContent()),
                0L,
                MediaBean.getDownloadFilePath(context),
                MediaBean.getNameWithVersion(notification.getContent()),
                AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().getAuthHeaders(), notification.getJson(),null);
    }
}
