/*
 * Runs on DownloadService's background looper. For each start message it tries to start every
 * listed download every ten seconds, reloading the list from DownloadManager after each sleep.
 * Once the list is empty, it stops the service with the message's startId.
 */
package br.com.bellalio.downloadlib.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import br.com.bellalio.downloadlib.DownloadManager;
import br.com.bellalio.log.AppLog;

//Handler that keeps trying to start the queued downloads until none are left
final class ServiceHandler extends Handler {
	final DownloadService service;
	
	public ServiceHandler(DownloadService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		DownloadManager downloadManager = DownloadManager.getInstance(this.service.getApplicationContext());

        // Holds this thread for as long as downloads remain, so later start messages wait until
        // the list empties.
        while (this.service.downloads.size() > 0) {
			try {
				for (int i = 0; i < this.service.downloads.size(); i++) {
					this.service.startDownload(this.service.downloads.get(i));
				}

				Thread.sleep(10000);

				this.service.downloads = downloadManager.getDownloads();
				Thread.currentThread().setName("ServiceStartArguments["+this.service.downloads+"]");
			} catch (InterruptedException e) {
				AppLog.logFeatureDebug(DownloadService.logTag, "FEATURE_DOWNLOAD", "Error When Waiting Time:  " + e);
			}
        }
        
        // Stop the service using the startId, so that we do not stop
        // the service in the middle of handling another job
        AppLog.logFeatureDebug(DownloadService.logTag, "FEATURE_DOWNLOAD", "Stop Service!");
        this.service.stopSelf(msg.arg1);
    }
	
}
