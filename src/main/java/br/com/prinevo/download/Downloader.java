/*
 * Wraps Android's DownloadManager and keys each download by a string id the caller chooses.
 * enqueue stores three preference entries per id: the DownloadManager id, a payload and the file
 * name. remove, queryStatus, findId, getPayload and getFilePath all read those entries, which are
 * the only link between app ids and system downloads. Subscribed activities are polled on the main
 * thread once a second and are called back only when the status changes. CompleteReceiver maps the
 * system's completion broadcast back to an app id and rebroadcasts it inside the app.
 */
package br.com.prinevo.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import br.com.prinevo.download.callback.DownloadStatusCallback;
import br.com.prinevo.download.exception.DirectoryNotMountedException;
import br.com.prinevo.download.exception.DownloadBaseException;
import br.com.prinevo.download.exception.PathNotFoundException;
import br.com.prinevo.download.wrapper.impl.DMDownloadInfoWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files with Android's DownloadManager under the app's own ids. Subscribed screens get
 * the status of their download; the end of every download is broadcast.
 */
public class Downloader {

    public static final String ACTION_BROADCAST_FINISH_WITH_SUCCESS = "br.com.prinevo.download.ACTION_BROADCAST_FINISH_WITH_SUCCESS";
    public static final String ACTION_BROADCAST_FINISH_WITH_ERROR = "br.com.prinevo.download.ACTION_BROADCAST_FINISH_WITH_ERROR";
    public static final String EXTRA_STRING_DOWNLOAD_ID = "EXTRA_STRING_DOWNLOAD_ID";
    public static final String EXTRA_STRING_JSON_DATA = "EXTRA_STRING_JSON_DATA";
    public static final String EXTRA_STRING_FILE_PATH = "EXTRA_STRING_FILE_PATH";
    public static final String EXTRA_INT_REASON_KEY = "EXTRA_INT_REASON_KEY";

    /**
     * Each key is a prefix followed by the app id, for example "payload_" + "abc".
     */
    private static final String PREFERENCES_NAME = "prinevo_downloads";
    private static final String KEY_MANAGER_ID = "manager_id_";
    private static final String KEY_PAYLOAD = "payload_";
    private static final String KEY_FILE_NAME = "file_name_";
    /**
     * How often each subscription polls.
     */
    private static final long STATUS_INTERVAL_MILLIS = 1000;

    private static Downloader singleton;

    private final Context mContext;
    private final DownloadManager mDownloadManager;
    private final SharedPreferences mPreferences;
    private final DMDownloadInfoWrapper mInfoWrapper = new DMDownloadInfoWrapper();
    /**
     * Bound to the main looper, so every Subscription runs, and every status callback is made, on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one subscription per activity, so a second subscribeStatus for the same
     * activity replaces the first.
     */
    private final Map<Activity, Subscription> mSubscriptions = new HashMap<Activity, Subscription>();
    private String mApplicationName = "";

    private Downloader(Context context) {
        // The application context is kept so the singleton does not hold the caller; later
        // getInstance calls ignore their context.
        mContext = context.getApplicationContext();
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mPreferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Downloader getInstance(Context context) {
        if (singleton == null) {
            singleton = new Downloader(context);
        }
        return singleton;
    }

    /**
     * Shown under the title of the system's download notification.
     */
    public void setApplicationName(String applicationName) {
        mApplicationName = applicationName;
    }

    /**
     * Replaces an earlier download with the same id. Subscribers of the id hear of a failure to
     * enqueue.
     */
    public void enqueue(String id, String url, String fileName, String title, String developerPayload,
                        boolean wifiOnly, Map<String, String> headers) {
        try {
            // Resolving the path also creates the directory; a failure in either throws
            // DownloadBaseException, which is handled below.
            File file = new File(getDownloadDirectoryToWrite(fileName));
            if (file.exists()) {
                // The old file is deleted first so that the new download's destination is free.
                file.delete();
            }
            // An earlier download under the same id is removed from DownloadManager and its
            // entries are dropped, so each id maps to one system download.
            remove(id);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.addRequestHeader(header.getKey(), header.getValue());
                }
            }
            request.setTitle(title);
            request.setDescription(mApplicationName);
            request.setDestinationUri(Uri.fromFile(file));
            // wifiOnly limits the download to Wi-Fi; otherwise both Wi-Fi and mobile data are
            // allowed.
            request.setAllowedNetworkTypes(wifiOnly ? DownloadManager.Request.NETWORK_WIFI
                    : DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // DownloadManager's own id, stored under the app id so later lookups can translate in
            // both directions.
            long managerId = mDownloadManager.enqueue(request);
            // commit writes synchronously, so queryStatus and CompleteReceiver find the entries as
            // soon as this returns.
            mPreferences.edit()
                    .putLong(KEY_MANAGER_ID + id, managerId)
                    .putString(KEY_PAYLOAD + id, developerPayload)
                    .putString(KEY_FILE_NAME + id, fileName)
                    .commit();
        } catch (DownloadBaseException | IllegalArgumentException e) {
            // DownloadManager.Request throws IllegalArgumentException for a URI that is not http
            // or https. In that case nothing is stored, and only the subscriptions watching this
            // id are told.
            for (Subscription subscription : mSubscriptions.values()) {
                if (subscription.mDownloadId.equals(id)) {
                    subscription.mCallback.onDownloadNotEnqueued(id);
                }
            }
        }
    }

    public void cancel(String id) {
        // remove returns false when the id has no record, so cancelling an unknown or already
        // removed id notifies no one.
        if (remove(id)) {
            for (Subscription subscription : mSubscriptions.values()) {
                if (subscription.mDownloadId.equals(id)) {
                    subscription.mCallback.onDownloadCancelled(id);
                }
            }
        }
    }

    /**
     * Reports the status of the download to the callback now and at every change, until
     * unsubscribeStatus(activity).
     */
    public void subscribeStatus(Activity activity, String id, DownloadStatusCallback callback) {
        // The activity's previous poll is stopped first, which keeps one Runnable per activity.
        unsubscribeStatus(activity);
        Subscription subscription = new Subscription(id, callback);
        mSubscriptions.put(activity, subscription);
        // The first run reports the current status at once, and after that the Runnable reposts
        // itself every second.
        mHandler.post(subscription);
    }

    public void unsubscribeStatus(Activity activity) {
        Subscription subscription = mSubscriptions.remove(activity);
        if (subscription != null) {
            // Drops the pending run; otherwise the Runnable would keep reposting itself.
            mHandler.removeCallbacks(subscription);
        }
    }

    /**
     * Path of fileName in the download directory, whether or not it is there yet.
     */
    public String getDownloadDirectoryToRead(String fileName) throws DirectoryNotMountedException, PathNotFoundException {
        // Unlike the write variant, this never creates the directory.
        return new File(getDirectory(), fileName).getAbsolutePath();
    }

    /**
     * The download directory (created when missing), or the path of fileName in it.
     */
    public String getDownloadDirectoryToWrite(String fileName) throws DirectoryNotMountedException, PathNotFoundException {
        File directory = getDirectory();
        // An existing directory passes; otherwise mkdirs must succeed, or PathNotFoundException is
        // thrown carrying the path.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new PathNotFoundException(directory.getAbsolutePath());
        }
        // A null fileName returns the directory itself.
        return fileName == null ? directory.getAbsolutePath() : new File(directory, fileName).getAbsolutePath();
    }

    private File getDirectory() throws DirectoryNotMountedException {
        // getExternalFilesDir returns null when shared storage is not available.
        File directory = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (directory == null) {
            throw new DirectoryNotMountedException("External storage not available");
        }
        return directory;
    }

    private boolean remove(String id) {
        // -1 is the marker for an id that has no stored record.
        long managerId = mPreferences.getLong(KEY_MANAGER_ID + id, -1);
        if (managerId == -1) {
            return false;
        }
        // Removing the download from DownloadManager cancels it if it is running and deletes its
        // file.
        mDownloadManager.remove(managerId);
        mPreferences.edit().remove(KEY_MANAGER_ID + id).remove(KEY_PAYLOAD + id).remove(KEY_FILE_NAME + id).commit();
        return true;
    }

    /**
     * The app's id of a DownloadManager download, null when it is not ours.
     */
    String findId(long managerId) {
        // A linear scan over every stored entry, in which only manager-id keys can match a Long.
        // For example, the entry "manager_id_abc" = 42 with a managerId of 42 returns "abc".
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_MANAGER_ID) && Long.valueOf(managerId).equals(entry.getValue())) {
                return entry.getKey().substring(KEY_MANAGER_ID.length());
            }
        }
        return null;
    }

    /**
     * Status of a download as {status, reason or progress}, null when it is not enqueued.
     */
    int[] queryStatus(String id) {
        long managerId = mPreferences.getLong(KEY_MANAGER_ID + id, -1);
        if (managerId == -1) {
            return null;
        }
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(managerId));
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int status = mInfoWrapper.translateStatus(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
            int reasonColumn = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            // The reason is 0 when the cursor has no reason column.
            int reason = reasonColumn >= 0 ? mInfoWrapper.translateReason(cursor.getInt(reasonColumn)) : 0;
            if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // For a running or pending download the second slot becomes a percentage, so 250
                // of 1000 bytes gives 25. The total is -1 until it is known, which gives 0. The
                // multiplication by 100 is done in long, so large files do not overflow.
                reason = total > 0 ? (int) (done * 100 / total) : 0;
            }
            return new int[]{status, reason};
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    String getPayload(String id) {
        return mPreferences.getString(KEY_PAYLOAD + id, null);
    }

    String getFilePath(String id) {
        try {
            // A stored name gives its full path, while an id with no name falls back to "", and
            // new File(dir, "") yields the directory path. This call can create the directory, and
            // storage errors give null.
            return getDownloadDirectoryToWrite(mPreferences.getString(KEY_FILE_NAME + id, ""));
        } catch (DownloadBaseException e) {
            return null;
        }
    }

    private class Subscription implements Runnable {

        final String mDownloadId;
        final DownloadStatusCallback mCallback;
        /**
         * The last report sent; it is null at first, so the first run always calls back.
         */
        private String mLastReport;

        Subscription(String downloadId, DownloadStatusCallback callback) {
            mDownloadId = downloadId;
            mCallback = callback;
        }

        @Override
        public void run() {
            int[] status = queryStatus(mDownloadId);
            // Reports are compared as the text "status:second slot" or "none". For example,
            // progress 25 followed by 25 again calls back once, and 26 then calls back again.
            String report = status == null ? "none" : status[0] + ":" + status[1];
            if (!report.equals(mLastReport)) {
                mLastReport = report;
                if (status == null) {
                    mCallback.onDownloadNotEnqueued(mDownloadId);
                } else if (status[0] == DownloadManager.STATUS_PAUSED) {
                    mCallback.onDownloadPaused(mDownloadId, status[1]);
                } else if (status[0] == DownloadManager.STATUS_SUCCESSFUL) {
                    mCallback.onDownloadOnFinishedWithSuccess(mDownloadId, getFilePath(mDownloadId), getPayload(mDownloadId));
                } else if (status[0] == DownloadManager.STATUS_FAILED) {
                    mCallback.onDownloadOnFinishedWithError(mDownloadId, status[1], getPayload(mDownloadId));
                } else {
                    mCallback.onDownloadInProgress(mDownloadId, status[1]);
                }
            }
            // Reposts every time, even after success or failure, until unsubscribeStatus removes
            // it.
            mHandler.postDelayed(this, STATUS_INTERVAL_MILLIS);
        }
    }

    /**
     * Turns the system's end of a download into this library's finish broadcast.
     */
    public static class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Downloader downloader = getInstance(context);
            // The extra defaults to -1 when absent. An id that enqueue did not store gives null,
            // and so does one whose record is already gone, and either broadcast is ignored.
            String id = downloader.findId(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            int[] status = id == null ? null : downloader.queryStatus(id);
            if (status == null) {
                return;
            }
            boolean success = status[0] == DownloadManager.STATUS_SUCCESSFUL;
            // Any status other than successful is sent as an error.
            Intent finish = new Intent(success ? ACTION_BROADCAST_FINISH_WITH_SUCCESS : ACTION_BROADCAST_FINISH_WITH_ERROR);
            // setPackage limits delivery to receivers in this app.
            finish.setPackage(context.getPackageName());
            finish.putExtra(EXTRA_STRING_DOWNLOAD_ID, id);
            finish.putExtra(EXTRA_STRING_JSON_DATA, downloader.getPayload(id));
            if (success) {
                finish.putExtra(EXTRA_STRING_FILE_PATH, downloader.getFilePath(id));
            } else {
                finish.putExtra(EXTRA_INT_REASON_KEY, status[1]);
            }
            context.sendBroadcast(finish);
        }
    }
}
