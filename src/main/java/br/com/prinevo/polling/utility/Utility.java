/*
 * Static helpers for app version and connectivity; the version code comes from this package's
 * PackageInfo, the version name from StkAppChecker.
 */
package br.com.prinevo.polling.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.bellalio.cache.keys.StkAppChecker;
import br.com.bellalio.log.AppLog;

public class Utility {

    private static final String TAG = Utility.class.getSimpleName();

    /**
     * Version name of this app, "" when unknown.
     */
    public static String getAppVersion(Context context) {
        return StkAppChecker.getAppVersionName(context);
    }

    /**
     * Version code of this app, 0 when unknown.
     */
    public static Integer getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Boxed from the int versionCode; a failed lookup gives 0 instead of null.
        return info != null ? info.versionCode : 0;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra details; basic package info already holds the version code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is logged and turned into null for the caller above.
            AppLog.logErrorThrowable(TAG, "Erro ao recuperar a versão do aplicativo", e);
            return null;
        }
    }
}
