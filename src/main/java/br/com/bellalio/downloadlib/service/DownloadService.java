/*
 * Keeps stored downloads moving. onCreate loads the list and starts a background HandlerThread.
 * Each onStartCommand re-queues active downloads, reloads the list, registers a receiver for new
 * and cancel broadcasts, and passes its startId to ServiceHandler, which keeps calling
 * startDownload. startDownload marks an allowed download WAITING and starts
 * MyDownloadIntentService with the download's details as extras. The downloads list is replaced by
 * both the handler thread and onStartCommand, and shrunk by the cancel receiver.
 */
package br.com.bellalio.downloadlib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import br.com.bellalio.downloadlib.DownloadManager;
import br.com.bellalio.downloadlib.intentservice.MyDownloadIntentService;
import br.com.bellalio.downloadlib.model.DownloadBean;
import br.com.bellalio.downloadlib.model.DownloadStatus;
import br.com.bellalio.downloadlib.util.DownloadUtils;
import br.com.bellalio.log.AppLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class responseble to intercept request to downloads and enqueue the download
 * 
 *
 */
public class DownloadService extends Service {
	
	static final String logTag = DownloadService.class.getSimpleName();
	
	private BroadcastReceiver receiver;
	private ServiceHandler handler;	
	private Looper looper;

	/**
	 * Intent from the latest startDownload call; the cancel branch reads its pathDirectory and
	 * fileNamE extras when the download is no longer stored.
	 */
	Intent lastIntent;
	ArrayList<DownloadBean> downloads;

	public DownloadService() {
		super();
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// A new-download broadcast without id_download is ignored. With one, the stored
				// bean is passed to startDownload, which itself ignores a null bean.
				if (intent.getAction().equals("br.com.mcare.donwloadlib.action.download.new")) {
					if (intent.getStringExtra("id_download") != null) {
						String downloadId = intent.getStringExtra("id_download");
						startDownload(DownloadManager.getInstance(DownloadService.this.getApplicationContext()).findDownload(downloadId));
					}
				} else if (intent.getAction().equals("br.com.mcare.donwloadlib.action.download.cancel")) {
					if (intent.getStringExtra("id_download") != null) {
						String downloadId = intent.getStringExtra("id_download");


						// Removing it keeps the download out of the handler's current round, until
						// the handler reloads the list from DownloadManager after its sleep.
						DownloadBean download = DownloadManager.getInstance(DownloadService.this.getApplicationContext()).findDownload(downloadId);
						DownloadService.this.downloads.remove(download);
						Intent newIntent = new Intent("br.com.mcare.donwloadlib.action.download.cancelled");
						if (download != null) {
							File deleteFile = new File(DownloadUtils.prepareDestinationPath(download.getPathDirectory(), download.getFileName()));
							if (deleteFile.exists()) {
								deleteFile.delete();
							}
							newIntent.putExtra("id_download", download.getDownloadId());
							newIntent.putExtra("developerPayload", download.getDeveloperPayload());
						} else {
							if (DownloadService.this.lastIntent != null) {
								String pathDirectory = DownloadService.this.lastIntent.getStringExtra("pathDirectory");
								String fileName = DownloadService.this.lastIntent.getStringExtra("fileNamE");

								if (fileName != null && pathDirectory != null) {
									File deleteFile = new File(DownloadUtils.prepareDestinationPath(pathDirectory, fileName));
								}
							}
							// With no stored bean, the id and payload are echoed from the cancel
							// broadcast, so listeners can still match the reply.
							newIntent.putExtra("id_download", intent.getStringExtra("id_download"));
							newIntent.putExtra("developerPayload", intent.getStringExtra("developerPayload"));
						}
						DownloadService.this.getApplicationContext().sendBroadcast(newIntent);
					}
				}
			}
		};
	}

	@Override
	public void onCreate() {

		this.downloads = DownloadManager.getInstance(this.getApplicationContext()).getDownloads();

		// The handler's loop runs on this background thread, so its ten-second sleeps never block
		// the main thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments<" + this.downloads + ">", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		this.looper = thread.getLooper();
		this.handler = new ServiceHandler(this, this.looper);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		AppLog.logFeatureDebug(logTag, "FEATURE_DOWNLOAD", "Register Broadcast Receiver!");

		DownloadManager downloadManager = DownloadManager.getInstance(this.getApplicationContext());
		downloadManager.requeueActive();
		this.downloads = downloadManager.getDownloads();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("br.com.mcare.donwloadlib.action.download.new");
		intentFilter.addAction("br.com.mcare.donwloadlib.action.download.cancel");
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts from reaching
		// the receiver; older versions register without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.getApplicationContext().registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.getApplicationContext().registerReceiver(this.receiver, intentFilter);
		}

		//Send the start ID to the handler
		Message msg = this.handler.obtainMessage();
		msg.arg1 = startId;
		this.handler.sendMessage(msg);

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (this.looper != null) {
			this.looper.quit();
		}

		AppLog.logFeatureDebug(logTag, "FEATURE_DOWNLOAD", "Unregister Broadcast Receiver!");
		this.getApplicationContext().unregisterReceiver(this.receiver);
	}

	/**
	 * Called from the handler thread and from the receiver. canDownload with ENQUEUE decides
	 * whether the download may leave the queue. If it may, its status becomes WAITING before the
	 * intent service starts, as MyDownloadIntentService's own WAITING check requires.
	 */
	final void startDownload(DownloadBean download) {
		
		if (download != null) {
			if (DownloadUtils.canDownload(this.getBaseContext(), download, DownloadStatus.ENQUEUE)) {
				DownloadManager.getInstance(this.getBaseContext()).setStatus(download.getDownloadId(), DownloadStatus.WAITING);
				this.lastIntent = this.createServiceIntent(download);
				this.startService(this.lastIntent);
			}
		}
	}

	/**
	 * Extra keys must match what the receiving side reads, including the spelling fileNamE.
	 * getHeaders must return a Serializable map or the cast throws ClassCastException, and a null
	 * bean yields an intent with no extras.
	 */
	private Intent createServiceIntent(DownloadBean downloadBean) {
		Intent intent = new Intent(this.getApplicationContext(), MyDownloadIntentService.class);
        
		if (downloadBean != null) {
			intent.putExtra("developerPayload", downloadBean.getDeveloperPayload());
			intent.putExtra("fileNamE", downloadBean.getFileName());
			intent.putExtra("pathDirectory", downloadBean.getPathDirectory());
			intent.putExtra("downloadURL", downloadBean.getDownloadUrl());
			intent.putExtra("id_download", downloadBean.getDownloadId());
			// Add the headers to the intent
			Bundle b = new Bundle();
			b.putSerializable("headers", (Serializable)downloadBean.getHeaders());
			intent.putExtras(b);
		}
		return intent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
