/*
 * Reacts to the download library's finish broadcasts. For each one, the JSON extra is parsed into
 * a MediaBean and turned into a download statistics event. The event is tagged as success (reason
 * HTTP 200) or error (reason taken from the intent), then sent asynchronously. A local
 * notification for the finished download is shown only when the needed extras are present. The
 * event is sent for any non-null action, even one that is neither success nor error; in that case
 * no event type is set here.
 */
package br.com.bellalio.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import br.com.prinevo.notification.Notifications;
import br.com.prinevo.notification.interfaces.PendingIntentNotification;
import br.com.bellalio.appstore.model.DownloadEventBean;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.model.NotificationBean;
import br.com.bellalio.appstore.notification.DownloadErrorPendingIntentNotification;
import br.com.bellalio.appstore.notification.DownloadSuccessPendingIntentNotification;
import br.com.bellalio.appstore.statistics.StatisticsSender;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import java.net.HttpURLConnection;

public class DownloadReceiver extends BroadcastReceiver {

	private static final String TAG = BroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		AppLog.logDebug(TAG, "Received Data!");
		validateDataNotification(context.getApplicationContext(), intent);
	}

	private void validateDataNotification(final Context context, final Intent intent) {

		String action = intent.getAction();

		if (action != null) {

			// The media is parsed before the action is checked, so both branches and the final
			// statistics send share the same bean and event.
			MediaBean mediaBean = this.getMediaBean(intent);
			StatisticsSender statisticsSender = new StatisticsSender();
			DownloadEventBean downloadEventBean = statisticsSender.getDownloadEventFromMedia(mediaBean);

			if (isNotificationSuccess(action)) {
				
				downloadEventBean.setEventType(DownloadEventBean.EventType.SUCCESS);
				// Success always reports HTTP_OK (200) as its reason code, whatever the extras
				// hold.
				downloadEventBean.setEventReasonCode(HttpURLConnection.HTTP_OK);
				
				AppLog.logDebug(TAG, "Notification Success");
				// A success notification needs both a non-empty file path and non-empty JSON.
				// Without them, only the statistics event goes out.
				if (hasAllSuccessDownloadExtras(intent)) {
					
					AppLog.logDebug(TAG, "hasAllSuccessDownloadExtras");
					
					final String FILE_PATH = intent.getStringExtra("EXTRA_STRING_FILE_PATH");
					showNotificationDownloadSuccess(context, mediaBean, FILE_PATH);
				}

			} else if (isNotificationError(action)) {
				
				final DownloadEventBean.EventType EVENT_TYPE = DownloadEventBean.EventType.ERROR;
				downloadEventBean.setEventType(EVENT_TYPE);
				
				AppLog.logDebug(TAG, "Notification Error");
				if (hasAllErrorDownloadExtras(intent)) {
					
					AppLog.logDebug(TAG, "hasAllErrorDownloadExtras");
					
					// The reason code defaults to -1 when the extra is absent. It is set only when
					// the JSON extra is non-empty; otherwise the reason stays as
					// getDownloadEventFromMedia built it.
					final int EVENT_REASON_CODE = intent.getIntExtra("EXTRA_INT_REASON_KEY", -1);
					downloadEventBean.setEventReasonCode(EVENT_REASON_CODE);
					
					showNotificationDownloadError(context, mediaBean);
				}
			}
			
			// Sent for every non-null action, whether or not a notification was shown.
			statisticsSender.sendAsyncDownloadFinishedEvent(context, downloadEventBean);
		}
	}

	private MediaBean getMediaBean(final Intent INTENT) {
		String jsonData = INTENT.getStringExtra("EXTRA_STRING_JSON_DATA");
		return MediaBean.fromJson(jsonData);
	}

	private boolean isNotificationSuccess(final String PARAM_ACTION) {
		return "br.com.prinevo.download.ACTION_BROADCAST_FINISH_WITH_SUCCESS".equals(PARAM_ACTION);
	}

	private boolean isNotificationError(final String PARAM_ACTION) {
		return "br.com.prinevo.download.ACTION_BROADCAST_FINISH_WITH_ERROR".equals(PARAM_ACTION);
	}

	private boolean hasAllSuccessDownloadExtras(final Intent INTENT) {

		// The first value checked is the file path extra, the same key read for the success
		// notification.
		String downloadId = INTENT.getStringExtra("EXTRA_STRING_FILE_PATH");
		String jsonData = INTENT.getStringExtra("EXTRA_STRING_JSON_DATA");

		return downloadId != null && !downloadId.isEmpty()
				&& jsonData != null && !jsonData.isEmpty();
	}

	private boolean hasAllErrorDownloadExtras(final Intent INTENT) {
		String jsonData = INTENT.getStringExtra("EXTRA_STRING_JSON_DATA");
		return jsonData != null && !jsonData.isEmpty();
	}

	private void showNotificationDownloadSuccess(final Context CONTEXT, final MediaBean PARAM_MEDIA_BEAN, final String FILE_PATH) {

		if (PARAM_MEDIA_BEAN != null) {
			AppLog.logDebug(TAG, "Showing Notification Download Success");
			NotificationBean notificationBean = new NotificationBean();
			notificationBean.setTitle(PARAM_MEDIA_BEAN.name);
			notificationBean.setMessage(getDownloadMediaSuccessMessage(CONTEXT));
			notificationBean.setContentType(3);
			notificationBean.setStyle(0);

			// The numeric media id defaults to 0 when the id string is not an integer, e.g. "42"
			// gives 42 while "abc" or null gives 0. The parse failure is logged, not rethrown.
			int id = 0;

			try {
				id = Integer.parseInt(PARAM_MEDIA_BEAN.id);
			} catch (NumberFormatException e) {
				AppLog.logErrorThrowable(TAG, "Error on convert mediabean id to int", e);
			}

			showNotification(CONTEXT, PARAM_MEDIA_BEAN.name, getDownloadMediaSuccessMessage(CONTEXT),
					new DownloadSuccessPendingIntentNotification(CONTEXT, FILE_PATH, id),
					getSuccessSmallIcon(), getSuccessLargeIcon()
					);

		}
	}

	private void showNotificationDownloadError(final Context CONTEXT, final MediaBean PARAM_MEDIA_BEAN) {

		if (PARAM_MEDIA_BEAN != null) {
			AppLog.logDebug(TAG, "Showing Notification Download Error");

			// Same parse as the success path. The error click target also receives the raw id
			// string alongside the parsed number.
			int id = 0;

			try {
				id = Integer.parseInt(PARAM_MEDIA_BEAN.id);
			} catch (NumberFormatException e) {
				AppLog.logErrorThrowable(TAG, "Error on convert mediabean id to int", e);
			}

			showNotification(CONTEXT, PARAM_MEDIA_BEAN.name, getDownloadMediaErrorMessage(CONTEXT), 
					new DownloadErrorPendingIntentNotification(CONTEXT, PARAM_MEDIA_BEAN.id, id),
					getErrorSmallIcon(), getErrorLargeIcon()
					);
		}
	}
	
	private void showNotification(final Context CONTEXT, final String PARAM_MEDIA_TITLE, final String MESSAGE,
			final PendingIntentNotification PENDING_INTENT_NOTIFICATION, 
			final int SMALL_ICON, final int LARGE_ICON) {
		// Each notification takes an identifier from the clock, so successive notifications get
		// different identifiers. The millisecond count is truncated to int and non-positive values
		// are negated, e.g. -1200 becomes 1200.
		int id = (int) System.currentTimeMillis();
		id = id <= 0 ? id * -1 : id;
		// autoCancel(true) is set, the click target is the pending-intent wrapper passed in, and
		// the large icon is decoded into a Bitmap from its resource id.
		Notifications.with(CONTEXT).load()
				.identifier(id)
				.title(PARAM_MEDIA_TITLE)
				.message(MESSAGE)
				.bigTextStyle(MESSAGE)
				.smallIcon(SMALL_ICON)
				.largeIcon(BitmapFactory.decodeResource(CONTEXT.getResources(), LARGE_ICON))
				.click(PENDING_INTENT_NOTIFICATION)
				.autoCancel(true)
				.color(R.color.appstore_background_circle_notification)
				.simple()
				.build();
	}

	/**
	 * These public getters expose the message strings and drawable ids used above. Success and
	 * error share the same large icon.
	 */
	public String getDownloadMediaSuccessMessage(Context mContext) {
		return mContext.getString(R.string.appstore_mediaDetails_textDownloadCompleted);
	}

	public String getDownloadMediaErrorMessage(Context mContext) {
		return mContext.getString(R.string.appstore_mediaDetails_textDownloadError);
	}

	public int getSuccessSmallIcon() {
		return R.drawable.appstore_download_ic_notif_success;
	}

	public int getSuccessLargeIcon() {
		return R.drawable.appstore_ic_launcher;
	}

	public int getErrorSmallIcon() {
		return R.drawable.appstore_download_ic_notif_error;
	}

	public int getErrorLargeIcon() {
		return R.drawable.appstore_ic_launcher;
	}
}
