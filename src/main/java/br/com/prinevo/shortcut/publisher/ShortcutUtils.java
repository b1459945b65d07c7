/*
 * Turns an installed package into a home screen shortcut whose icon is downloaded from the store.
 * createShortcutFromUrl builds an instance holding the context and package name and starts
 * AsyncImage with that instance as its listener. The instance supplies headers and scales the
 * image to a 48 dp square. On success it calls addShortcut, which looks up the app label and
 * broadcasts the launcher install action.
 */
package br.com.prinevo.shortcut.publisher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.prefs.PrefsUtil;

import java.util.List;
import java.util.Map;

public class ShortcutUtils implements BitmapListener {

    private static final String TAG = ShortcutUtils.class.getSimpleName();

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String MAIN_ACTIVITY = "br.com.prinevo.drm.wrapper.MainActivity";

    private String packageName;
    private Context mContext;

    /**
     * Private, so instances exist only as listeners created by createShortcutFromUrl.
     */
    private ShortcutUtils(Context context, String packageName) {
        mContext = context;
        this.packageName = packageName;
    }

    public static void createShortcutFromUrl(Context context, String url, String packageName) {
        AppLog.logDebug(TAG, "createShortcutFromUrl! url[" + url + "], packageName[" + packageName + "]");

        ShortcutUtils shortcutUtils = new ShortcutUtils(context, packageName);
        // AsyncTask.execute runs onPreExecute on the calling thread, so this is called from the
        // main thread, as BroadcastReceiver.onReceive is.
        new AsyncImage(shortcutUtils).execute(url);

    }

    public static String getPackageName(Intent intent) {
        String actionPackageName = intent.getDataString();
        // The data string is split on colons and the last piece is kept; for example,
        // "package:com.prinevo.game" gives "com.prinevo.game".
        String[] packageNameArray = actionPackageName.split(":");
        return packageNameArray[packageNameArray.length - 1].trim();
    }

    private static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        // Scans all installed packages with a case-insensitive match; a null result, when the
        // package is not found, makes addShortcut return without broadcasting.
        for (PackageInfo packageInfo : packages) {
            String systemPackageName = packageInfo.packageName;
            if (systemPackageName.equalsIgnoreCase(packageName)) {
                AppLog.logDebug(TAG, "getAppName - systemPackageName[" + systemPackageName + "], actionPackageName[" + packageName + "]");
                return packageInfo.applicationInfo.loadLabel(pm).toString();
            }
        }
        return null;
    }

    public static void addShortcut(Context context, String packageName, Bitmap iconBitmap) {
        String appName = getAppName(context, packageName);

        AppLog.logDebug(TAG, "addShortcut - appName[" + appName + "]");
        if (appName == null || appName.isEmpty()) {
            AppLog.logDebug(TAG, "addShortcut - Shortcut will not be installed... AppName[" + appName + "]");
            return;
        }

        if (iconBitmap == null) {
            AppLog.logDebug(TAG, "addShortcut - Shortcut will not be installed... bitmap[null]");
        }

        Intent shortcutIntent = new Intent();
        // The shortcut always launches the fixed MAIN_ACTIVITY class inside the target package, in
        // a new task because it starts from the launcher.
        shortcutIntent.setClassName(packageName, MAIN_ACTIVITY);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intent = new Intent();
        intent.setAction(ACTION_INSTALL_SHORTCUT);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
        // Uses the legacy launcher install broadcast, with the target intent, label and bitmap
        // icon passed as extras.
        context.sendBroadcast(intent);

        AppLog.logDebug(TAG, "addShortcut - installing shortcut...");
    }

    public static void saveFrontendId(Context context, String frontendId) {
        // Empty or null ids are ignored, so an earlier saved choice stays; the stored value is
        // what getHeaders sends as the frontend header.
        if (!TextUtils.isEmpty(frontendId)) {
            PrefsUtil.putStringRes(context, R.string.shortcut_preference_vertical_user_chosen, frontendId);
        }
    }

    @Override
    public void onPrepareLoad() {
        AppLog.logDebug(TAG, "starting download shortcut...");
    }

    @Override
    public Map<String, String> onLoadRequestHeaders() {
        return ShortcutUrl.getHeaders(mContext);
    }

    @Override
    public Bitmap onBitmapTransform(Bitmap bitmap) {
        int dps = 48;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // For example, a density of 2.0 gives 96 px; the image is forced into that square, so
        // non-square sources are stretched.
        int px = (int) (dps * metrics.density);

        AppLog.logDebug(TAG, "onBitmapTransform! originalWidth[" + bitmap.getWidth() + "], originalHeight[" + bitmap.getHeight() + "], width[" + px + "], height[" + px + "]");
        return Bitmap.createScaledBitmap(bitmap, px, px, true);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            addShortcut(mContext, packageName, bitmap);
        }
    }

    @Override
    public void onBitmapFailed() {
        AppLog.logDebug(TAG, "image download error!");
    }
}
