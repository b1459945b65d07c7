/*
 * Handles the broadcast sent when a hidden download finishes. It reads a push notification back
 * from the download's payload, and for install-type content hands it, together with the download
 * path, to NotificationSettings to build the notification.
 */
package br.com.bellalio.appstore.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.appstore.constants.TypeContentConstants;
import br.com.bellalio.appstore.model.NotificationBean;
import br.com.bellalio.appstore.notification.NotificationSettings;
import br.com.bellalio.log.AppLog;

/**
 * Fim de um download de {@link HiddenDownload}: mostra a notificação do push, cujo toque instala o
 * arquivo baixado.
 */
public class HiddenDownloadReceiver extends BroadcastReceiver {

	private static final String TAG = HiddenDownloadReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Other downloads of the library carry no push notification as their payload.
		NotificationBean notificationBean = NotificationSettings.parse(intent.getStringExtra("developerPayload"));
		// Only install content goes on. An unparseable payload (null bean) or any other content
		// type is ignored without logging.
		if (notificationBean != null && notificationBean.getContentType() == TypeContentConstants.TYPE_CONTENT_TYPE_INSTALL) {
			String pathDirectory = intent.getStringExtra("pathDirectory");
			AppLog.logDebug(TAG, "Hidden Download Finished: " + pathDirectory);
			// The application context is passed because the receiver's own context must not be
			// kept after onReceive returns.
			NotificationSettings.checkStyleType(context.getApplicationContext(), notificationBean, pathDirectory);
		}
	}
}
