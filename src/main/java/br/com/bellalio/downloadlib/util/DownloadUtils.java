/*
 * Stateless helpers for the download flow: network and size checks that decide whether a download
 * may start, a scan for a running DownloadService, MD5 checking of finished files and destination
 * path handling. canDownload combines the Wi-Fi-only setting from DownloadManager with
 * isWifiConnected and isSizeBelowDefault.
 */
package br.com.bellalio.downloadlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.bellalio.downloadlib.DownloadLibValueResources;
import br.com.bellalio.downloadlib.DownloadManager;
import br.com.bellalio.downloadlib.model.DownloadBean;
import br.com.bellalio.downloadlib.model.DownloadStatus;
import br.com.bellalio.downloadlib.service.DownloadService;
import br.com.bellalio.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class DownloadUtils{

    private static final String LOG_TAG = DownloadUtils.class.getName();

    public static boolean isSizeBelowDefault(Context context, Long fileSize) {

        // The threshold is a string resource parsed as a long. The comparison is strict, so a file
        // exactly at the threshold does not count as below it.
        return (fileSize < Long.valueOf(context.getString(DownloadLibValueResources.downloadlib_size_default_file)));
    }

    public static boolean isWifiConnected(Context context) {
        AppLog.logFeatureDebug(LOG_TAG,"FEATURE_DOWNLOAD", "Check Connectivity!");
        boolean netConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks only for the Wi-Fi network entry, so an active mobile connection reports false.
        final NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI &&  activeNetwork.isConnected()) {
           AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Connectivity is Wifi and Válid!");
            netConnected = true;
        }else{
            AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Connectivity not available!");
        }

        return netConnected;
    }

    public static boolean isDownloadServiceRunning(Context ctx){
        AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Get Status Service!");
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the DownloadService class name. Subclasses under another name are not found.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadService.class.getName().equals(service.service.getClassName())) {
                AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Service is Running!");
                return true;
            }
        }
        AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD","Service is not Running!");
        return false;
    }

    public static boolean canDownload(Context ctx, DownloadBean downloadBean, DownloadStatus downloadStatus){

        DownloadManager downloadManager = DownloadManager.getInstance(ctx);

        if(downloadBean != null) {
            // With Wi-Fi-only enabled, a download is still allowed without Wi-Fi when its declared
            // size is under the default threshold. Without that setting any non-null bean may
            // start.
            if( downloadManager.isWifiOnly()) {
                if(isWifiConnected(ctx) || isSizeBelowDefault(ctx, downloadBean.getFileSize())) {
                   return true;
                }else{
                    return false;
                }
            }else{
                return true;
            }
        }else{
            return false;
        }
    }

    public static boolean verifyFileMd5(File file, String baseMd5) {

        AppLog.logFeatureDebug(LOG_TAG,"FEATURE_DOWNLOAD", "Checking Hash MD5 Of File");

        int size = 1024;
        byte[] buffer;
        StringBuffer sb = new StringBuffer("");

        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            try {
                buffer = new byte[size];
                int len;
                // Reads in 1024-byte chunks, so the whole file is never held in memory.
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            byte[] bytes = digest.digest();

            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) keeps the last two with a
                // leading zero. For example, byte 0x0a gives 266, then "10a", then "0a". The
                // result is lowercase, and the equals check below is case-sensitive.
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }

            AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD","Compare Hash Of File To Origin");

            if(sb.toString().equals(baseMd5)){
                AppLog.logFeatureDebug(LOG_TAG,"FEATURE_DOWNLOAD", "Hash Of The Downloaded File Is Valid");
                return true;
            }

        } catch (Exception ex) {
            AppLog.logErrorThrowable(LOG_TAG, "FEATURE_DOWNLOAD", ex);
        }

        AppLog.logFeatureDebug(LOG_TAG,"FEATURE_DOWNLOAD", "Hash Of The Downloaded File Is Not Valid");
        return false;
    }

    public static String prepareDestinationPath(String pathDirectory, String fileName){

        //Locate destination directory
        AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Get Destination Path of File!");
        String destinationPath;

        File destinationDir = new File(pathDirectory);

        if (!destinationDir.exists() || !destinationDir.isDirectory()) {
            destinationDir.mkdirs();
        }

        destinationDir = new File(pathDirectory, fileName);

        // Deletes a file already at the target, so callers get a free path, but this also discards
        // any existing content there.
        if (destinationDir.exists()) {
            destinationDir.delete();
        }

        destinationPath = destinationDir.getAbsolutePath();

        return destinationPath;
    }

    public static boolean deleteDownloadedFile(String pathDirectory, String fileName){

        boolean result = false;
        File toDelete;

        // prepareDestinationPath creates the directory if absent and deletes an existing file
        // itself. The result stays false unless the later delete call reports success.
        String pathFile = prepareDestinationPath(pathDirectory, fileName);

        toDelete = new File(pathFile);

        if(toDelete.exists()){
            result = toDelete.delete();
            return result;
        }

        return result;
    }

}
