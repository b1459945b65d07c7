/*
 * Turns incoming push messages into app notifications. Unless the user has turned the
 * news-notification preference off, the notification JSON extra is parsed into a NotificationBean.
 * The bean is then handed to NotificationSettings to act on by content type. A missing preference
 * counts as enabled, and an absent or empty JSON extra is ignored.
 */
package br.com.bellalio.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import br.com.bellalio.appstore.model.NotificationBean;
import br.com.bellalio.appstore.notification.NotificationSettings;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

/**
 * <p>
 * Class {@link MessageReceiver}.
 * </p>
 * <br/>Receiver of <b>Notifications</b>.
 * 
 * @see {@link BroadcastReceiver}
 */
public class MessageReceiver extends BroadcastReceiver
{

	private static final String TAG = MessageReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The preference is checked first, so a disabled setting skips parsing entirely; the
		// application context is passed on.
		if (userWantsToReceiveNotifications(context))
			executeTaskPush(context.getApplicationContext(), intent);
	}

	/**
	 * <p>
	 * Method which informs if user wants to receive notifications.
	 * </p>
	 * <br/>Checking The SharedPreferences.
	 * 
	 * @param PARAM_CONTEXT
	 *            Instance of the current state of the application.
	 * 
	 * @return Positive or Negative response of enable notifications.
	 */
	private boolean userWantsToReceiveNotifications(final Context PARAM_CONTEXT)
	{
		// The default is true, so a user who never touched the setting still gets notifications.
		return PrefsUtil.getBooleanRes(PARAM_CONTEXT, R.string.appstore_pref_check_receive_notifications_of_news, true);
	}

	/**
	 * <p>
	 * Execute some action on {@link MessageReceiver} <b>Notification</b>.
	 * </p>
	 * <br/>Depending on the <b>NotificationMessage</b>.
	 */
	private void executeTaskPush(final Context CONTEXT, final Intent INTENT)
	{
		AppLog.logDebug(TAG, "Execute Task Push!");

		String jsonNotification = INTENT.getStringExtra("notification");

		AppLog.logDebug(TAG, "Received This Json Notification " + jsonNotification);

		// Only non-empty JSON reaches the parser; null and "" stop here.
		if (!TextUtils.isEmpty(jsonNotification))
		{
			AppLog.logDebug(TAG, "Json Notification is válid!");

			// Parsing and dispatch are separate steps: parse builds the bean, and checkContentType
			// decides what to do with it.
			NotificationBean notificationBean = NotificationSettings.parse(jsonNotification);

			NotificationSettings.checkContentType(CONTEXT, notificationBean);
		}

	}

}
