/*
 * Handles taps on a download-finished notification. When the broadcast has the success-click
 * action, a non-empty file path extra, and that file exists, it opens the install activity for the
 * file. Work runs on the application context. Any other action, a missing path or an absent file
 * is ignored without a message.
 */
package br.com.bellalio.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.appstore.activity.InstallReceiverActivity;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.log.AppLog;

/**
 * Class {@link DownloadNotificationReceiver}.
 * <p/>
 * Responsável por receber as ações das notificações.
 * 
 * @see {@link BroadcastReceiver}
 */
public class DownloadNotificationReceiver extends BroadcastReceiver {

	private static final String TAG = BroadcastReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		AppLog.logDebug(TAG, "Received Data!");
		validateDataNotification(context.getApplicationContext(), intent);
	}
	
	private void validateDataNotification(final Context context, final Intent intent) {
			
		String action = intent.getAction();
		
		if (action != null) {
			
			// Both checks must pass. A matching action with an absent or empty path extra does
			// nothing.
			if (isNotificationSuccessClick(action) && hasAllSuccessDownloadNotificationClickExtras(intent)) {
				String filePath = intent.getStringExtra("DOWNLOAD_NOTIFICATION_SUCCESS_CLICK_FILE_PATH_KEY");
				this.executeTaskNotifyingPromptInstall(context, filePath);
			}
		}
	}
	
	public boolean isNotificationSuccessClick(final String PARAM_ACTION) {
		return "br.com.bellalio.appstore.DOWNLOAD_NOTIFICATION_SUCCESS_CLICK".equals(PARAM_ACTION);
	}
	
	private boolean hasAllSuccessDownloadNotificationClickExtras(final Intent INTENT) {

		String filePath = INTENT.getStringExtra("DOWNLOAD_NOTIFICATION_SUCCESS_CLICK_FILE_PATH_KEY");

		return filePath != null && !filePath.isEmpty();
	}
	
	private void executeTaskNotifyingPromptInstall(final Context CONTEXT, final String PARAM_FILE_PATH) {
		
		if (Utils.fileExists(PARAM_FILE_PATH)) {
			Intent intentInstall = new Intent(CONTEXT, InstallReceiverActivity.class);
			intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentInstall.putExtra("uri", "file://" + PARAM_FILE_PATH);
			CONTEXT.startActivity(intentInstall);
		}
	}
}
