package br.com.prinevo.versioncontrol.service;

import android.content.Context;

import br.com.prinevo.versioncontrol.constants.BroadcastActions;
import br.com.prinevo.versioncontrol.interfaces.Downloader;
import br.com.prinevo.versioncontrol.model.VersionData;
import br.com.prinevo.versioncontrol.util.ApkService;
import br.com.bellalio.downloadlib.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Downloads the update APK with the download library, to the path ApkService expects. Its
 * broadcasts carry EXTRA_VERSION_CONTROL_DISCRIMINATOR as developer payload.
 */
public class DownloadLibDownloader implements Downloader {

    private static final String DOWNLOAD_ID_PREFIX = "version_control_";

    private final Context mContext;
    private final ApkService mApkService;

    public DownloadLibDownloader(Context context, ApkService apkService) {
        mContext = context.getApplicationContext();
        mApkService = apkService;
    }

    @Override
    public void load(VersionData data) throws IOException {
        if (data == null || data.updateUrl == null) {
            throw new IOException("No update url to download from");
        }
        File apk = new File(mApkService.getAbsolutePath(data));
        File directory = apk.getParentFile();
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        DownloadManager.getInstance(mContext).addDownload(downloadId(data),
                data.updateUrl,
                data.contentLength > 0 ? (long) data.contentLength : 0L,
                // The library takes the directory (ending in a separator) first, then the file name.
                directory.getAbsolutePath() + File.separator,
                apk.getName(),
                new HashMap<String, String>(),
                BroadcastActions.EXTRA_VERSION_CONTROL_DISCRIMINATOR,
                null);
    }

    /**
     * The id the update of this version is queued under in the download library.
     */
    public static String downloadId(VersionData data) {
        return DOWNLOAD_ID_PREFIX + data.versionCode;
    }

    /**
     * The download library is shared with the app, so it stays up.
     */
    @Override
    public void shutdown() {
    }
}
