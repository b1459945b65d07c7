/*
 * Plays the device and Android's DownloadManager for the download tests, through Robolectric
 * shadows. readyToDownload sets up Wi-Fi, free space and unknown sources. request, complete and
 * fail find the DownloadManager request through the id the app saved in its downloads preferences
 * under manager_id_ plus the media id, then read it or end it. complete fetches the file over HTTP
 * and writes it to the request's destination before announcing it, so the app's completion
 * handling finds a real file. packageBroadcast hands a package install or removal to the app's
 * package receiver.
 */
package br.com.bellalio.appstore.mediadetails;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.ResolveInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Pair;

import br.com.bellalio.appstore.activity.InstallReceiverActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the device does around the app in these tests: Wi-Fi, free space, unknown sources, and
 * Android's DownloadManager fetching a file and announcing its end.
 */
public final class MediaHost {

    private MediaHost() {
    }

    /** On Wi-Fi, with room to spare and installs from unknown sources allowed. */
    public static void readyToDownload(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of type TYPE_WIFI, registered both as the Wi-Fi entry and as the
        // active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // Reports 100000 blocks as total, free and available for the files directory, so that
        // directory shows room for a download.
        ShadowStatFs.registerStats(context.getFilesDir(), 100000, 100000, 100000);
        // Sets the secure setting that allows installs from outside the market to 1.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
    }

    /** The request the app handed to DownloadManager for this media id. */
    public static DownloadManager.Request request(Context context, String mediaId) {
        // The app keeps one DownloadManager id per media id; when none was stored, the lookup uses
        // -1.
        long managerId = context.getSharedPreferences("prinevo_downloads", Context.MODE_PRIVATE)
                .getLong("manager_id_" + mediaId, -1);
        return manager(context).getRequest(managerId);
    }

    /**
     * Fetches the request's file with its headers, stores it where the app asked, marks the
     * download successful and sends DOWNLOAD_COMPLETE. Returns the stored file.
     */
    public static File complete(Context context, String mediaId) throws Exception {
        long managerId = context.getSharedPreferences("prinevo_downloads", Context.MODE_PRIVATE)
                .getLong("manager_id_" + mediaId, -1);
        DownloadManager.Request request = manager(context).getRequest(managerId);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        // Opens the request's URI and copies every header the app attached, so the server sees the
        // same auth as in a real download.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
        for (Pair<String, String> header : shadow.getRequestHeaders()) {
            connection.setRequestProperty(header.first, header.second);
        }
        File file = new File(shadow.getDestination().getPath());
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream and, with a non-empty buffer, never 0, so n
            // > 0 stops the copy only at the end.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
        // The status is set before the broadcast, so a receiver that queries this download finds
        // it successful.
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, managerId));
        return file;
    }

    /** Ends the download as failed, as DownloadManager does, and sends DOWNLOAD_COMPLETE. */
    public static void fail(Context context, String mediaId) {
        long managerId = context.getSharedPreferences("prinevo_downloads", Context.MODE_PRIVATE)
                .getLong("manager_id_" + mediaId, -1);
        // No file is written here; only the status becomes failed before the same broadcast goes
        // out.
        shadowOf(manager(context).getRequest(managerId)).setStatus(DownloadManager.STATUS_FAILED);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, managerId));
    }

    /**
     * Android's package broadcast, delivered to the app's receiver the manifest declares for it
     * (Robolectric's sendBroadcast does not match manifest filters on data schemes).
     */
    public static void packageBroadcast(Context context, String action, String packageName) throws Exception {
        // The package: data URI is what a manifest filter on the package scheme matches.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        // A new PackageReceiver is called directly, but only when the manifest declares it for
        // this intent. Otherwise the test fails with an AssertionError naming the action.
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            if (receiver.activityInfo.name.equals(InstallReceiverActivity.PackageReceiver.class.getName())) {
                new InstallReceiverActivity.PackageReceiver().onReceive(context, intent);
                return;
            }
        }
        throw new AssertionError("no receiver for " + action);
    }

    private static ShadowDownloadManager manager(Context context) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }
}
