/*
 * Collects unrelated static helpers: network and storage checks, APK size and install, click
 * routing for media rows, unit conversion and a one-time shortcut flag. None of them keeps state
 * except willCreateShortcut, which records in preferences that it has already answered true.
 * Methods that start activities rely either on the given Activity or on NEW_TASK when they get
 * only a Context.
 */
package br.com.bellalio.appstore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.exception.EmptyApkException;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.cache.keys.StkAppChecker;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.prinevo.device.api.DeviceData;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Small helpers shared by the screens and services.
 */
public class Utils {

    /**
     * Preference key for whether willCreateShortcut has already answered true; nothing in these
     * helpers resets it.
     */
    private static final String PREF_SHORTCUT_CREATED = "SHORTCUT_CREATED";

    public static String getJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * The user's number from the home, or null when there is no home, user or number.
     */
    public static String getMSISDN(HomeBean home) {
        // An empty userId counts as absent, so callers get either a number or null, never an empty
        // string.
        if (home == null || home.user == null || TextUtils.isEmpty(home.user.userId)) {
            return null;
        }
        return home.user.userId;
    }

    public static String getMSISDN(Context context) {
        // Reads the stored home through the application's home repository, then applies the checks
        // above.
        return getMSISDN(AppStoreApplication.getInstance().provideHomeRepository().recoverHome());
    }

    public static boolean isNullOrEmpty(String value) {
        // Whitespace-only strings count as empty here, unlike TextUtils.isEmpty.
        return value == null || value.trim().isEmpty();
    }

    public static boolean validateEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The connection type as text: "WIFI", "MOBILE"... or "NONE" offline.
     */
    public static String isInWiFi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected also reads "NONE".
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline by both callers.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isUnknownSourceMarked(Context context) throws Settings.SettingNotFoundException {
        // Delegates to DeviceData, and the caller must handle SettingNotFoundException.
        return DeviceData.isUnknownSourcesMarked(context);
    }

    /**
     * Free bytes of the internal storage.
     */
    public static long fsAvailableCapacity(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        // Both values are long, so the product does not overflow: 1,000,000 free blocks of 4096
        // bytes give 4,096,000,000 bytes.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * Sum of the uncompressed sizes of the archive's entries; 0 when it cannot be read. An empty
     * (or missing) APK throws EmptyApkException.
     */
    public static long retrieveUncompressedSize(String zipPath) {
        // File.length() also returns 0 for a missing file, so a wrong path throws
        // EmptyApkException before ZipFile is reached.
        if (new File(zipPath).length() == 0) {
            throw new EmptyApkException(zipPath);
        }
        long size = 0;
        try {
            ZipFile zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                long entrySize = entries.nextElement().getSize();
                // getSize returns -1 when an entry's size is unknown, and such entries add nothing
                // to the total.
                if (entrySize > 0) {
                    size += entrySize;
                }
            }
            zip.close();
        } catch (IOException e) {
            // Any IOException, including a corrupt archive, yields 0, the same result as an
            // archive whose entries all report no size.
            return 0;
        }
        return size;
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Opens the system installer. The path may be plain or a "file://" uri.
     */
    public static void installApk(Context context, String path) {
        Uri uri = path.startsWith("file://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets this run from a service or another non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A row of a media list: the media's details.
     */
    public static void redirectClickItemList(Activity activity, MediaBean media) {
        MediaDetailsActivity.start(activity, media);
    }

    /**
     * The button of a row: an app served outside the store opens its page, an installed app with
     * no update opens; download, update and install happen on the details screen.
     */
    public static void redirectClickButton(Activity activity, MediaBean media) {
        // Checked first, so an app served outside the store opens its link even when it is
        // installed.
        if (media.isFreeApp()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(media.app_external_url)));
        } else if (media.isInstalled && !media.hasUpdate(StkAppChecker.getAppVersionCode(activity, media.appPackageName))) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(media.appPackageName);
            // Null when the package has no launcher activity, and the click then does nothing.
            if (launch != null) {
                activity.startActivity(launch);
            }
        } else {
            MediaDetailsActivity.start(activity, media);
        }
    }

    public static void startActivity(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    public static float dipToPixels(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static float pixelsToDip(Context context, float pixels) {
        // Inverse of dipToPixels: at density 2.0, 30 pixels is 15 dip.
        return pixels / context.getResources().getDisplayMetrics().density;
    }

    /**
     * True when the screen is at least the given Configuration.SCREENLAYOUT_SIZE_*.
     */
    public static boolean isLayoutSizeAtLeast(Context context, int size) {
        // The size constants are ordered, so asking for large is true on both large and xlarge
        // screens.
        return context.getResources().getConfiguration().isLayoutSizeAtLeast(size);
    }

    /**
     * The launcher shortcut is made only once.
     */
    public static boolean willCreateShortcut(Context context) {
        // Check then set: the first caller gets true and the flag is stored at once, so every
        // later call gets false, even if that first caller never made the shortcut.
        if (PrefsUtil.getBoolean(context, PREF_SHORTCUT_CREATED, false)) {
            return false;
        }
        PrefsUtil.putBoolean(context, PREF_SHORTCUT_CREATED, true);
        return true;
    }
}
