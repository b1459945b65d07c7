/*
 * Runs one download request per intent as a base class: it reads the request from intent extras,
 * looks the download up in DownloadManager, and reports progress through app broadcasts, status
 * updates and notifications. onStart stores the start id in the intent so onHandleIntent can stop
 * only its own request. onHandleIntent builds a NotificationHelper and registers a receiver for
 * cancel and error actions. The broadcast methods are not called inside this class. Subclasses
 * supply cancelDownload and finishDownload, and the broadcast methods share the per-request fields
 * set in onHandleIntent. The receiver is unregistered on a finished, error or cancel outcome, when
 * a new download registers its own, or in onDestroy.
 */
package br.com.bellalio.downloadlib.intentservice;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import br.com.bellalio.downloadlib.DownloadManager;
import br.com.bellalio.downloadlib.model.DownloadBean;
import br.com.bellalio.downloadlib.model.DownloadStatus;
import br.com.bellalio.downloadlib.notification.NotificationHelper;
import br.com.bellalio.downloadlib.util.DownloadUtils;
import br.com.bellalio.log.AppLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-request state lives in instance fields and is overwritten by each onHandleIntent call.
 * IntentService handles intents one at a time on its worker thread, while the cancel receiver
 * reads the same fields from the main thread.
 */
public abstract class DownloadIntentService extends IntentService {

    private static final String LOG_TAG = DownloadIntentService.class.getSimpleName();
    /**
     * Time in milliseconds of the last progress broadcast. Starting at 0 lets the first progress
     * call through the one-second throttle.
     */
    protected Long lastProgressTime = 0L;
    protected String downloadUrl;
    protected BroadcastReceiver downloadReceiver;
    protected String developerPayload;
    protected String downloadId;
    /**
     * Replaced in onHandleIntent by the "headers" extra, which is null when the intent carries
     * none.
     */
    protected Map<String, String> headers = new HashMap<>();
    protected int startId;
    protected String fileName;
    protected String pathDirectory;
    /**
     * Only read here, by broadcastStart and broadcastProgress. This class never assigns it.
     */
    protected DownloadStatus downloadStatus;
    /**
     * Created per request in onHandleIntent, and only when the download record exists.
     */
    protected NotificationHelper downloadTask;

    public DownloadIntentService() {
        super("DownloadIntentService");
    }

    public DownloadIntentService(String name) {
        super(name);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            // IntentService passes only the intent to onHandleIntent, so the start id travels as
            // an extra.
            intent.putExtra("startId", startId);
        }
        super.onStart(intent, startId);
    }

    /**
     * Starting of a Download Intent Service
     */

    @Override
    protected void onHandleIntent(Intent intent) {
        //-- Prepare Download Parameters --
        developerPayload = intent.getStringExtra("developerPayload");
        downloadUrl = intent.getStringExtra("downloadURL");
        // Extra keys must match the senders exactly, including this one's capitalisation.
        fileName = intent.getStringExtra("fileNamE");
        pathDirectory = intent.getStringExtra("pathDirectory");
        downloadId = intent.getStringExtra("id_download");
        // This request's own id, so that stopSelf(startId) stops the service only for it.
        startId = intent.getIntExtra("startId", startId);
        headers = (Map<String, String>) intent.getSerializableExtra("headers");
        // A null result means the id is unknown, for example a missing extra, and the request is
        // dropped.
        DownloadBean downloadBean = DownloadManager.getInstance(getApplicationContext()).findDownload(downloadId);
        //-- Verify if the Download info is Válid --
        if (downloadBean == null) {

            stopSelf(startId);

        } else {
            // The helper must exist before any broadcast method runs, because most of them call it
            // without a null check.
            downloadTask = new NotificationHelper(getApplicationContext(), downloadBean);
            // Registration replaces any receiver left over from an earlier request handled by this
            // same instance.
            registerDownloadReceiver();
        }

    }

    /**
     * Starting Download
     *
     * @param fileLength
     */

    protected void broadcastStart(int fileLength) {

        // A download that was already cancelled or failed does not go back to DOWNLOADING.
        if (downloadStatus != DownloadStatus.CANCELED && downloadStatus != DownloadStatus.ERROR) {
            AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Download Start: [downloadId = " + downloadId + "] [developerPayload = " + developerPayload + "] [fileLength = " + String.valueOf(fileLength) + "]");
            Intent intent = new Intent("br.com.mcare.donwloadlib.action.download.start");
            intent.putExtra("fileSize", fileLength);

            if (developerPayload != null) {
                intent.putExtra("developerPayload", developerPayload);
            }

            if (downloadId != null) {
                intent.putExtra("id_download", downloadId);
            }

            updateStatus(downloadId, DownloadStatus.DOWNLOADING);

            getApplicationContext().sendBroadcast(intent);
        }
    }

    /**
     * Get Success Download
     *
     * @param pathDirectory
     */

    protected void broadcastSuccess(String pathDirectory) {

        AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Download Sucess: [downloadId = " + downloadId + "] [developerPayload = " + developerPayload + "] [pathDirectory = " + pathDirectory + "]");
        Intent intent = new Intent("br.com.mcare.donwloadlib.action.download.sucess");
        intent.setPackage(getPackageName());

        if (developerPayload != null) {
            intent.putExtra("developerPayload", developerPayload);
        }

        if (downloadId != null) {
            intent.putExtra("id_download", downloadId);
        }

        if (pathDirectory != null) {
            intent.putExtra("pathDirectory", pathDirectory);
        }

        updateStatus(downloadId, DownloadStatus.FINISHED);
        unregisterDownloadReceiver(DownloadStatus.FINISHED);
        downloadTask.showSuccessNotification();
        getApplicationContext().sendBroadcast(intent);

    }

    /**
     * Get Download Progress
     *
     * @param totalReaded
     * @param fileLength
     */

    protected void broadcastProgress(int totalReaded, int fileLength) {
        if (downloadStatus.getCode() == DownloadStatus.DOWNLOADING.getCode()) {
            long currTime = System.currentTimeMillis();

            // Throttles updates to at most one per second. Progress reported inside that window is
            // dropped, not queued.
            if (currTime >= lastProgressTime + 1000) {

                // Float division avoids integer truncation: 2500 of 10000 bytes gives 0.25 * 100 =
                // 25. When fileLength is 0, the cast yields 0 for 0/0 (NaN) and Integer.MAX_VALUE
                // for a positive count (infinity).
                int percentProgress = (int) ((totalReaded / (float) fileLength) * 100.0f);

                lastProgressTime = currTime;

                DownloadManager.getInstance(getApplicationContext()).updateProgress(downloadId, percentProgress);

                AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Download Progress: [downloadId = " + downloadId + "] [developerPayload = " + developerPayload + "] [Progress = " + String.valueOf(percentProgress) + "]");

                Intent intent = new Intent("br.com.mcare.donwloadlib.action.download.progress");
                intent.putExtra("progressStatus", percentProgress);
                intent.putExtra("fileSize", fileLength);
                intent.setPackage(getPackageName());

                // Unlike the other broadcasts, an empty payload is left out here as well as a null
                // one.
                if (developerPayload != null && developerPayload.length() > 0) {
                    intent.putExtra("developerPayload", developerPayload);
                }

                getApplicationContext().sendBroadcast(intent);
                downloadTask.updateProgress(percentProgress);
            }
        }
    }

    /**
     * Get falis download
     *
     * @param responseCode
     */

    protected void broadcastFail(int responseCode) {

        AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Download Fail: [downloadId = " + downloadId + "] [developerPayload = " + developerPayload + "] [Response Code = " + String.valueOf(responseCode) + "]");

        Intent intent = new Intent("br.com.mcare.donwloadlib.action.download.fail");
        intent.setPackage(getPackageName());

        if (developerPayload != null) {
            intent.putExtra("developerPayload", developerPayload);
        }

        if (downloadId != null) {
            intent.putExtra("id_download", downloadId);
        }

        // A responseCode of -1 means no HTTP code is known, so the extra is left out.
        if (responseCode != -1) {
            intent.putExtra("responseCode", responseCode);
        }

        // A failure is recorded as CANCELED. The receiver stays registered until the next download
        // or onDestroy.
        updateStatus(downloadId, DownloadStatus.CANCELED);
        downloadTask.cancelNotification();
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Get Canceled Download
     *
     * @param downloadId
     * @param developerPayload
     */

    protected void broadcastCancel(String downloadId, String developerPayload) {

        // The log prints the fields, while the intent uses the parameters, which can name a
        // different download.
        AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Download Canceled: [downloadId = " + this.downloadId + "] [developerPayload = " + this.developerPayload + "]");

        Intent intent = new Intent("br.com.mcare.donwloadlib.action.download.cancelled");
        intent.setPackage(getPackageName());

        if (developerPayload != null) {
            intent.putExtra("developerPayload", developerPayload);
        }

        if (downloadId != null) {
            intent.putExtra("id_download", downloadId);
        }

        // Interned strings are unique per content, so == here compares values. Only the current
        // download gets its status and notification changed; any other id is just re-broadcast.
        if (downloadId.intern() == this.downloadId.intern()) {
            updateStatus(downloadId, DownloadStatus.CANCELED);
            if (downloadTask != null) {
                downloadTask.cancelNotification();
            }
        }

        getApplicationContext().sendBroadcast(intent);

    }


    /**
     * Broadcast Error Download
     */

    protected void broadcastError() {

        AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Download Error: [downloadId = " + downloadId + "] [developerPayload = " + developerPayload + "]");
        Intent intent = new Intent("br.com.mcare.donwloadlib.action.download.error");

        if (developerPayload != null) {
            intent.putExtra("developerPayload", developerPayload);
        }

        if (downloadId != null) {
            intent.putExtra("id_download", downloadId);
        }

        updateStatus(downloadId, DownloadStatus.ERROR);
        // Error is a terminal state, so the receiver is released here.
        unregisterDownloadReceiver(DownloadStatus.ERROR);
        downloadTask.showErrorNotification();
        getApplicationContext().sendBroadcast(intent);
    }

    protected void updateStatus(String downloadId, DownloadStatus downloadStatus) {
        DownloadManager.getInstance(getApplicationContext()).setStatus(downloadId, downloadStatus);
    }

    /**
     * Register a broadcast listener to cancel download that's on activity
     */

    protected void registerDownloadReceiver() {

        // Passing CANCELED only satisfies the status check in unregisterDownloadReceiver, so any
        // earlier receiver is removed and at most one stays registered.
        unregisterDownloadReceiver(DownloadStatus.CANCELED);
        IntentFilter filter = new IntentFilter();
        // All three actions run the same handling; an incoming error action also cancels the
        // matching download.
        filter.addAction("br.com.mcare.donwloadlib.action.download.cancel");
        filter.addAction("br.com.mcare.donwloadlib.action.download.error");
        filter.addAction("br.com.mcare.donwloadlib.action.notification.cancel");

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String idDownload = intent.getStringExtra("id_download");
                String developerPayload = intent.getStringExtra("developerPayload");

                if (idDownload == null) {
                    return;
                } else if (idDownload.compareTo(idDownload) == 0) {
                    // A match stops the running transfer through the subclass, removes its partial
                    // file and reports the cancel with this service's own payload.
                    if (idDownload.intern() == downloadId.intern()) {
                        cancelDownload();
                        if (fileName != null && pathDirectory != null) {
                            // The partial file is named fileName plus ".tmp".
                            // prepareDestinationPath also creates the directory if missing and
                            // deletes an existing file at that path.
                            File toDelete = new File(DownloadUtils.prepareDestinationPath(pathDirectory, fileName + ".tmp"));
                            if (toDelete.exists()) {
                                toDelete.delete();
                            }
                        }
                        broadcastCancel(downloadId, DownloadIntentService.this.developerPayload);
                    } else {
                        broadcastCancel(idDownload, developerPayload);
                    }
                }
            }
        };
        // From API 33 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(downloadReceiver, filter);
        }
        AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Register Broadcast Receiver");

    }

    /**
     * Destroy broadcast listener cancel activity download
     */

    protected void unregisterDownloadReceiver(DownloadStatus downloadStatus) {

        // Only terminal statuses release the receiver. Clearing the field makes a second call a
        // no-op, because unregisterReceiver throws for a receiver that is not registered.
        if ((downloadStatus == DownloadStatus.CANCELED || downloadStatus == DownloadStatus.ERROR || downloadStatus == DownloadStatus.FINISHED) && downloadReceiver != null) {

            AppLog.logFeatureDebug(LOG_TAG, "FEATURE_DOWNLOAD", "Unregister Broadcast receiver");
            getApplicationContext().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases a receiver still registered, for instance after a failure, so the application
        // context does not keep this service alive.
        if (downloadReceiver != null) {
            getApplicationContext().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Called from the cancel receiver on the main thread when the broadcast id matches the current
     * download.
     */
    protected abstract void cancelDownload();

    protected abstract void finishDownload();
}
