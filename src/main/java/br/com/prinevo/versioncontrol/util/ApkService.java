/*
 * Manages the downloaded update APK, one file per version code in a versioncontrol folder. It
 * builds the path, checks existence, size and MD5 against the server's VersionData, deletes the
 * file and opens the installer for it. getInstance keeps one process-wide instance, while the
 * public constructor lets another folder be used.
 */
package br.com.prinevo.versioncontrol.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import br.com.prinevo.versioncontrol.model.VersionData;
import br.com.bellalio.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where the update APK lives, whether it is complete, and installing it.
 */
public class ApkService {

    private static final String TAG = ApkService.class.getSimpleName();
    private static final String APK_DIRECTORY = "versioncontrol";
    private static ApkService singleton;

    private final Context mContext;
    private final File mApkRepository;

    public ApkService(Context context, File apkRepository) {
        mContext = context.getApplicationContext();
        mApkRepository = apkRepository;
    }

    /**
     * The first context creates the instance; later calls ignore their context.
     */
    public static synchronized ApkService getInstance(Context context) {
        if (singleton == null) {
            singleton = new ApkService(context, getApkRepository(context));
        }
        return singleton;
    }

    /**
     * External app storage, so the package installer can read the file; internal storage without it.
     */
    public static File getApkRepository(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, APK_DIRECTORY);
    }

    /**
     * Installed version name, "" when unknown.
     */
    public String getVersion() {
        try {
            // Reads the running package, so this is the installed version, not the downloaded one.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logErrorThrowable(TAG, "Erro ao recuperar a versão do aplicativo", e);
            return "";
        }
    }

    public String getAbsolutePath(VersionData data) {
        return getApkFile(data).getAbsolutePath();
    }

    public boolean checkApkExists(VersionData data) {
        // Null data counts as no file, which the consistency check below relies on.
        return data != null && getApkFile(data).exists();
    }

    /**
     * The file is there and matches the size and MD5 the server gave (each when given).
     */
    public boolean checkApkIsLatestAndConsistent(VersionData data) {
        if (!checkApkExists(data)) {
            return false;
        }
        File apk = getApkFile(data);
        // A size of 0 or less skips this check; with 1000 expected, a 900-byte partial file fails.
        if (data.contentLength > 0 && apk.length() != data.contentLength) {
            return false;
        }
        // An empty hash skips the check; if hashing fails md5 gives an empty string, which never
        // equals a non-empty hash.
        return TextUtils.isEmpty(data.apkHash) || data.apkHash.equalsIgnoreCase(md5(apk));
    }

    public void removeApk(VersionData data) {
        File apk = getApkFile(data);
        // A missing file is no error; a failed delete is only logged.
        if (apk.exists() && !apk.delete()) {
            AppLog.logError(TAG, "Could not remove " + apk);
        }
    }

    /**
     * Opens the package installer for the APK; without an Activity it starts a new task.
     */
    public void installApk(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // Starting an activity from the application context needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    File getApkFile(VersionData data) {
        // Version code 42 maps to update_42.apk in the repository folder.
        return new File(mApkRepository, "update_" + data.versionCode + ".apk");
    }

    static String md5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                // Reads the file in 8 KB chunks, so a large APK is never held in memory at once.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    md.update(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                // Two lowercase hex digits per byte; the comparison above ignores case, so an
                // uppercase server hash still matches.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            AppLog.logErrorThrowable(TAG, "MD5 failed", e);
            return "";
        }
    }
}
