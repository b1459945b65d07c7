package br.com.bellalio.downloadlib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.downloadlib.model.DownloadBean;
import br.com.bellalio.downloadlib.model.DownloadStatus;
import br.com.bellalio.downloadlib.model.NotificationBean2;
import br.com.bellalio.downloadlib.notification.NotificationHelper;
import br.com.bellalio.downloadlib.service.DownloadService;
import br.com.bellalio.downloadlib.util.DownloadPreferences;
import br.com.bellalio.downloadlib.util.DownloadUtils;
import br.com.bellalio.log.AppLog;

import java.util.ArrayList;
import java.util.Map;

/**
 * Class responsible for managing downloads.
 *
 *
 */
public class DownloadManager {
	
	private static DownloadManager instance;
	private static final String TAG = DownloadManager.class.getSimpleName();
	/**
	 * Mirrors the list in DownloadPreferences. addDownload, removeAt and requeueActive save it.
	 * setStatus, updateProgress and removeDownload change only memory unless a sync removes an
	 * entry.
	 */
	private ArrayList<DownloadBean> downloads;
	private Context context;

	/**
	 * 
	 * @param context - application context
	 */
	protected DownloadManager(Context context) {
		downloads  = new ArrayList<DownloadBean>();
		this.context = context;
		downloads = loadDownloads();
		// The loadDownloads call above logs before this initialisation runs.
		AppLog.init(context.getApplicationContext());
	}
	
	
	/**
	 * Singleton Pattern! Starts the download service when it is not running yet.
	 */
	public static DownloadManager getInstance(Context context){
		
		// The first caller's application context is kept. Contexts passed on later calls are
		// ignored.
		if(instance==null){
			instance = new DownloadManager(context.getApplicationContext());
			
			// The running check happens only when the singleton is created, not on later calls.
			if(!instance.isServiceRunning())
				instance.startService();
		}
		return instance;
	}
	
	
	/** 
	 * Add a download to list
	 * 
	 * @param downloadId - id from the downloaded
	 * @param downloadUrl - routine for downloaded
	 * @param fileSize - size from the file that will be downloaded
	 * @param fileName - filename from the file that will be downloaded
	 * @param pathDirectory - path that will place file downloaded
	 * @param headers - headers from the file that will be downloaded
	 * @param developerPayload - identificator Developer
	 * @param notificationBean - show Notification 
	 */
	public void addDownload(String downloadId, String downloadUrl, Long fileSize, String fileName, String pathDirectory,Map<String, String> headers, 
			String developerPayload, NotificationBean2 notificationBean) { 
		// Runs first so finished, canceled and failed entries are dropped before the duplicate
		// check below.
		syncDownloads();

		// A stopped service is started. A running one is told of the new id, and that broadcast
		// goes out before the entry is added and saved below.
		if(!isServiceRunning()){ 
			startService();
		}else{
			broadcastNewDownload(downloadId);
		}
		
		// A duplicate id keeps the existing entry, and the new arguments are ignored without a
		// save.
		if(findDownload(downloadId)==null){
			DownloadBean downloadBean = new DownloadBean(downloadId, downloadUrl, fileName, pathDirectory, fileSize, headers, developerPayload, notificationBean);
			downloads.add(downloadBean);
			DownloadPreferences.saveDownloadList(context, downloads);
		}



	}

	/**
	 * Deletes downloads without status download, remove from download list if it is concluded
	 *
	 */
	private void syncDownloads() {
		// Pending and done overlap for CANCELED and ERROR. Such entries lose their file and
		// notification and are then removed.
		for (int i = 0; i < downloads.size(); i++) {
			final DownloadBean mdownloadBean = downloads.get(i);
			
			if (isPending(mdownloadBean)) {
				deleteDownload(mdownloadBean);
			}

			if (isDone(mdownloadBean)) {
				// Steps back because the removal shifts the next entry into slot i. For [FINISHED,
				// ERROR, DOWNLOADING], both first entries are removed and DOWNLOADING is still
				// checked.
				removeAt(i--);
			}
		}
	}


	/**
	 * Whether the download is neither downloading nor finished.
	 */
	private boolean isPending(DownloadBean mdownloadBean) {
		// True for every status except DOWNLOADING and FINISHED, including ENQUEUE, WAITING,
		// CANCELED and ERROR.
		return !(mdownloadBean.getStatus() == DownloadStatus.DOWNLOADING.getCode())
				&& !(mdownloadBean.getStatus() == DownloadStatus.FINISHED.getCode());
	}


	/**
	 * Remove temp file and notification from the download!
	 * 
	 * @param downloadInfo
	 */
	private void deleteDownload(DownloadBean downloadInfo) {
		DownloadUtils.deleteDownloadedFile(downloadInfo.getPathDirectory(), downloadInfo.getFileName());
    	new NotificationHelper(context, downloadInfo).cancelNotification();
	}
	
	
	/**
	 * Whether the download is finished, canceled or failed.
	 */
	private boolean isDone(DownloadBean mdownloadBean) {
		return mdownloadBean.getStatus() == DownloadStatus.FINISHED.getCode()
				|| mdownloadBean.getStatus() == DownloadStatus.CANCELED.getCode()
				|| mdownloadBean.getStatus() == DownloadStatus.ERROR.getCode();
	}

    /**
     * Removes the entry at the position and saves the list.
     */
    private void removeAt(int position) {
        // An out-of-range position returns without removing or saving.
        if (downloads == null || position >= downloads.size()) {
            return;
        }
        
        removeEntry(position);
        DownloadPreferences.saveDownloadList(context, downloads);
    }
    
    /**
     * Removes from memory only. Callers that need persistence must save afterwards.
     */
    private DownloadBean removeEntry(int position) {
        return downloads.remove(position);
    }
	/**
	 * Notifies the running service about a new download.
	 */
	public void broadcastNewDownload(String downloadId) {
		AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Send BroadCast of New Download: [downloadId = " + downloadId +"]");
		  // The action must match the service's receiver filter. setPackage keeps delivery inside
		  // this app.
		  Intent downloadIntent = new Intent("br.com.mcare.donwloadlib.action.download.new");
		  downloadIntent.putExtra("id_download", downloadId);
		  downloadIntent.setPackage(context.getPackageName());
		  context.sendBroadcast(downloadIntent);
	}
	
	
	/**
	 * Starts the download service.
	 */
	public void startService() {
		AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Start Service");
		Intent downloadIntent = new Intent(context, DownloadService.class);
		context.startService(downloadIntent);
	}
	
	
	/**
	 * Get the download for the id.
	 * 
	 * @param downloadId - id from the queue downloaded
	 * @return the download, or null if none matches
	 */
	public DownloadBean findDownload(String downloadId) {
		DownloadBean bean = null;
		for (int i = 0; i < downloads.size(); i++) {
			// A null id never matches, so the method returns null.
			if (downloadId != null) {
				if (downloads.get(i).getDownloadId().compareTo(downloadId) == 0) {
					AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Get DownloadBean: [developerPayload = " + downloads.get(i).getDeveloperPayload() +"][downloadId = " + downloads.get(i).getDownloadId() +"]");
					bean = downloads.get(i);
					break;
				}
			}
		}
		return bean;
	}
	
	
	/**
	 * Whether any download is neither finished nor canceled.
	 */
	public boolean hasQueuedDownloads(){
		// Only FINISHED and CANCELED count as not queued. ERROR, WAITING and ENQUEUE entries make
		// this true.
		boolean retorno = false;
		for(int i=0; i<downloads.size(); i++){
			if(!downloads.isEmpty()&&
				(downloads.get(i).getStatus() != DownloadStatus.FINISHED.getCode())&&
				(downloads.get(i).getStatus() != DownloadStatus.CANCELED.getCode())){
					retorno = true;
					AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "There Queued downloads!");
					break;
			}
		}
		if(!retorno)
			AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "There are not downloads Queued!");
		return retorno;
	}
	
	
	/**
	 * 
	 * @return downloads - List downloaded
	 */
	public ArrayList<DownloadBean> loadDownloads() {
		AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Get Downloads List!");
		return DownloadPreferences.loadDownloadList(context);
	}
	

	/**
	 * 
	 * @return downloads - List downloaded
	 */
	public ArrayList<DownloadBean> getDownloads() {
		AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Get Downloads List!");
		// Returns the live list rather than a copy, so callers share this manager's entries.
		return downloads;
	}
	
	
	/**
	 * Method to test if the download service is running.
	 * 
	 * @return
	 * 		true if active
	 * 		false if inactive
	 */
	private boolean isServiceRunning() {
		AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Get Status Service!");
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name among running services. Integer.MAX_VALUE places no cap on how
        // many are listed.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadService.class.getName().equals(service.service.getClassName())) {
				AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Service is Running!");
                return true;
            }
        }
        AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Service is not Running!");
        return false;
	}
	
	
	/**
	 * 
	 * @param developerPayload 
	 * 
	 * @param status
	 */
	public void setStatus(String developerPayload, DownloadStatus status){
		// The argument is looked up as a download id through findDownload.
		AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Set Status: [developerPayload = "+developerPayload+"] + [status = "+status+"]");
		// caso o download exista
		if (findDownload(developerPayload)!=null) {
			findDownload(developerPayload).setStatus(status.getCode());
		}
		// Only terminal statuses trigger a sync, which removes the entry and saves the list.
		if(DownloadStatus.CANCELED == status
				|| DownloadStatus.ERROR == status
				|| DownloadStatus.FINISHED == status){
			syncDownloads();
		}
	}
	
	
	/**
	 * 
	 * @param developerPayload - id of the queue
	 * @param progress - percentage completed donwload
	 */
	public void updateProgress(String developerPayload, int progress) {
		AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Update Progress: [developerPayload = "+developerPayload+"] + [progress = "+progress+"]");
		DownloadBean mdownloadBean = findDownload(developerPayload);
		if (mdownloadBean != null) {
			// Progress is kept in memory only and is not saved here.
			mdownloadBean.setProgress(progress);
		}
	}
	
	/**
	 * Remove download from download list.
	 * 
	 * @param downloadInfo
	 */
	public boolean removeDownload(DownloadBean downloadInfo) {
		AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Remove Download With of List: [developerPayload = "+downloadInfo.getDeveloperPayload()+"][downloadId = "+downloadInfo.getDownloadId()+"]");
        boolean removido = false;
		// Removes matching entries from memory only. The saved list is not rewritten.
		for (int i = 0; i < downloads.size(); i++) {
			if (downloadInfo.getDownloadId().compareTo(downloads.get(i).getDownloadId()) == 0) {
				removido = removeEntry(i) != null; 
			}
		}
		return removido;
	}
	
	/**
	 * Whether downloads are allowed on Wi-Fi only.
	 */
	public boolean isWifiOnly() {
		boolean isWifiOnly = DownloadPreferences.isWifiOnly(context);
		AppLog.logFeatureDebug(TAG, "FEATURE_DOWNLOAD", "Load Settings of Download With Wifi Only: [SettingsWifi = "+isWifiOnly+"]");
		return isWifiOnly;
	}
	
	/**
	 * Sets active downloads back to enqueued and saves the list
	 */
	public void requeueActive() { 
		// Only DOWNLOADING and WAITING go back to ENQUEUE. The whole list is saved afterwards
		// either way.
		for(DownloadBean mdownloadBean : downloads) {
			if (isActive(mdownloadBean)) {
				mdownloadBean.setStatus(DownloadStatus.ENQUEUE.getCode());
            }
		}
		DownloadPreferences.saveDownloadList(context, downloads);
	}
	
	/**
	 * Whether the download is downloading or waiting.
	 */
	private boolean isActive(DownloadBean mdownloadBean) {
		return mdownloadBean.getStatus() == DownloadStatus.DOWNLOADING.getCode()
				|| mdownloadBean.getStatus() == DownloadStatus.WAITING.getCode();
	}
	
}
