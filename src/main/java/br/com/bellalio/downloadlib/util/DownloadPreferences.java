/*
 * Persists download library data in private SharedPreferences, opened with mode 0: the download
 * queue as one JSON string, the Wi-Fi-only setting and an MD5 per downloaded file.
 * DownloadBeanSerializer converts the queue both ways, and each save replaces the whole stored
 * list.
 */
package br.com.bellalio.downloadlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.downloadlib.model.DownloadBean;
import br.com.bellalio.downloadlib.model.DownloadBeanSerializer;
import br.com.bellalio.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class DownloadPreferences {

    private static final String LOG_TAG = DownloadPreferences.class.getSimpleName();

    static public ArrayList<DownloadBean> loadDownloadList(Context ctx) {
        AppLog.logDebug(LOG_TAG, "Load List Download Enqueue in Preferences!");
        SharedPreferences preferences = ctx.getSharedPreferences("downloadList", 0);
        String json = preferences.getString("jsonData", null);
        ArrayList<DownloadBean> downList = new ArrayList<DownloadBean>();

        // With nothing stored yet, the caller gets an empty list rather than null.
        if (json != null && json.length() > 0)
            DownloadBeanSerializer.fromJson(json, downList);

        return downList;
    }

    public static boolean isWifiOnly(Context ctx){
        AppLog.logDebug(LOG_TAG, "Load Settings of Download With Wifi in Preferences!");
        SharedPreferences prefs = ctx.getSharedPreferences(
                "donwloadlib_pref_settings_download", 0);
        return prefs.getBoolean(
                "donwloadlib_pref_network_wifi_only", false);
    }

    static public void saveDownloadList(Context ctx, List<DownloadBean> downloadBeanList) {

        // A null list is ignored, so the stored queue is kept rather than cleared.
        if (downloadBeanList != null) {
            AppLog.logDebug(LOG_TAG, "Save List in Preferences!");
            SharedPreferences.Editor editor = ctx.getSharedPreferences("downloadList", 0).edit();
            String json = DownloadBeanSerializer.toJson(downloadBeanList);
            editor.putString("jsonData", json);
            // commit writes synchronously and blocks the calling thread until the write finishes.
            editor.commit();
        }
    }

    public static void saveFileMd5(Context ctx, String downloadId, String md5) {

        AppLog.logDebug(LOG_TAG, "Save MD5 : "+md5+" in sharedPrefs, with key: " + downloadId);

        String key = downloadId;

        // Keys drop a trailing ".tmp", so "clip.mp4.tmp" and "clip.mp4" share the same stored
        // hash.
        if (key != null && key.length() > 0 &&
                key.endsWith(".tmp")) {
            key = key.substring(0, key.length() - ".tmp"
                    .length());
        }

        SharedPreferences.Editor editor = ctx.getSharedPreferences(
                "donwloadlib_files_md5", 0).edit();
        editor.putString(key, md5);
        editor.commit();
    }
}
