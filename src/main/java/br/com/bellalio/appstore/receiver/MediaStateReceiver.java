/*
 * Keeps the local my-apps media records in step with download results. A success broadcast marks
 * the media with the given download id as downloaded, and an error broadcast deletes it. Both
 * actions are matched by exact string, and a null or empty download id extra makes the broadcast a
 * no-op.
 */
package br.com.bellalio.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.log.AppLog;

public class MediaStateReceiver extends BroadcastReceiver {
	
	private static final String TAG = MediaStateReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		AppLog.logDebug(TAG, "Received Data!");
		String action = intent.getAction();
		
		if (action != null) {
			
			if (isNotificationSuccess(action)) {
				
				AppLog.logDebug(TAG, "Notification Success");
				String downloadId = intent.getStringExtra("EXTRA_STRING_DOWNLOAD_ID");
				// TextUtils.isEmpty covers both null and empty, so the media service is never
				// called without an id.
				if (!TextUtils.isEmpty(downloadId)) {
					AppStoreApplication.getInstance().providesMediaServiceForMyApps().updateMediaToDownloaded(downloadId);
				}
				
			} else if (isNotificationError(action)) {
				
				AppLog.logDebug(TAG, "Notification Error");
				String downloadId = intent.getStringExtra("EXTRA_STRING_DOWNLOAD_ID");
				if (!TextUtils.isEmpty(downloadId)) {
					AppStoreApplication.getInstance().providesMediaServiceForMyApps().deleteMedia(downloadId);
				}
				
			} 
		}	
	}
	
	/**
	 * Uses the same finish action strings as DownloadReceiver.
	 */
	private boolean isNotificationSuccess(final String PARAM_ACTION) {
		return "br.com.prinevo.download.ACTION_BROADCAST_FINISH_WITH_SUCCESS".equals(PARAM_ACTION);
	}
	
	private boolean isNotificationError(final String PARAM_ACTION) {
		return "br.com.prinevo.download.ACTION_BROADCAST_FINISH_WITH_ERROR".equals(PARAM_ACTION);
	}
}
