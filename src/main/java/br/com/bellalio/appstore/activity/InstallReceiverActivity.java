/*
 * Hands the APK at the "uri" extra to the installer and keeps a static reference to itself, so
 * PackageReceiver can close it when the install broadcast arrives. PackageReceiver runs on package
 * broadcasts: it resets the installed-app cache, deletes downloaded versions of that package, then
 * marks the media as installed for add and install actions, or deletes it for removals.
 */
package br.com.bellalio.appstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import br.com.prinevo.download.Downloader;
import br.com.prinevo.download.exception.DownloadBaseException;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.facades.EngagementEvents;
import br.com.bellalio.appstore.facades.EngagementFacade;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.cache.keys.StkAppChecker;
import br.com.bellalio.log.AppLog;

public class InstallReceiverActivity extends Activity {
    private String uri;
    /**
     * Shared with PackageReceiver: set in onCreate and onResume, and cleared in onDestroy.
     */
    static boolean isRunning = false;
    static Activity instance;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.uri = getIntent().getStringExtra("uri");
        Utils.installApk(this, this.uri);
        isRunning = true;
        instance = this;
    }

    @Override
    protected void onResume () {
        isRunning = true;
        instance = this;
        super.onResume();
    }

    @Override
    protected void onStop () {
        super.onStop();
    }

    @Override
    protected void onRestart () {
        super.onRestart();
        // Coming back to this activity after it was stopped, for example when the installer closes
        // without a package broadcast, simply closes it.
        finish();
    }

    @Override
    protected void onDestroy () {
        isRunning = false;
        instance = null;
        super.onDestroy();
    }

    @Deprecated
    public void promptInstall () {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(uri),
                        "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 0);
    }

    public static class PackageReceiver extends BroadcastReceiver {

        private static final String TAG = PackageReceiver.class.getName();

        @Override
        public void onReceive (Context context, Intent intent) {
            // Força a atualização da lista dos apps instalados
            StkAppChecker.resetInstalledApps();

            String actionReceiver = intent.getAction();
            // Removes the URI scheme, so "package:com.example.app" becomes "com.example.app".
            String packageName = intent.getData().toString()
                    .replace("package:", "");

            try {
                Downloader d = Downloader.getInstance(context);
                String targetDirectory = d.getDownloadDirectoryToWrite(null);
                MediaBean.deleteAllVersions(targetDirectory, packageName);
            } catch (DownloadBaseException e) {
                AppLog.logError(TAG, "File not found");
            }

            StkAppChecker.resetInstalledApps();

            // compareTo returning 0 means the two strings are equal, so either the added or the
            // install action takes this branch.
            if (actionReceiver.compareTo(Intent.ACTION_PACKAGE_ADDED) == 0
                    || actionReceiver
                    .compareTo(Intent.ACTION_PACKAGE_INSTALL) == 0) {
                // The activity is finished only while it is registered and running; clearing
                // instance means a second broadcast will not finish it again.
                if (instance != null && isRunning) {
                    EngagementFacade.registerEvent(EngagementEvents.INSTALL_SUCCESS, instance);
                    instance.finish();
                    instance = null;
                }

                AppLog.logDebug(PackageReceiver.class.getSimpleName(),
                        "Updating media package: " + packageName);
                AppStoreApplication.getInstance().providesMediaServiceForMyApps()
                        .updateMediaToInstalledByPackage(packageName);
            } else if (actionReceiver.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                AppLog.logDebug(PackageReceiver.class.getSimpleName(),
                        "removing media package: " + packageName);
                AppStoreApplication.getInstance().providesMediaServiceForMyApps()
                        .deleteMediaOnUninstalledByPackage(packageName);
            }
        }
    }
}
