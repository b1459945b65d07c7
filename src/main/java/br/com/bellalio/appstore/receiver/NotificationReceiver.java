/*
 * Handles actions fired from download-library notifications. A downloading action opens media
 * details for the download id. A success action prompts installation of the finished file when the
 * download extras are complete; otherwise it dispatches a serialized push payload by content type.
 * Actions are matched by exact string, and download extras take precedence over push extras.
 */
package br.com.bellalio.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.appstore.activity.InstallReceiverActivity;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.model.NotificationBean;
import br.com.bellalio.appstore.util.TypeContent;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.log.AppLog;

/**
 * Class {@link NotificationReceiver}.
 * <p>
 * Receiver ações das notificações.
 * 
 * @see {@link BroadcastReceiver}
 */
public class NotificationReceiver extends BroadcastReceiver {

	private static final String TAG = BroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context CONTEXT, final Intent INTENT) {
		AppLog.logDebug(TAG, "Received Data!");
		validateDataNotification(CONTEXT.getApplicationContext(), INTENT);
	}

	private void validateDataNotification(final Context CONTEXT, final Intent INTENT) {

		String action = INTENT.getAction();

		// A null action is ignored. The checks below call equals on the action, so this guard
		// keeps them from failing.
		if (action != null) {

			if (isNotificationDownloading(action, INTENT)) {

				// Only the id is known here, so a MediaBean is built from the id_download extra
				// alone for the details screen.
				MediaBean mediaBean = new MediaBean(INTENT.getStringExtra("id_download"));
				openActivityDetailsMedia(CONTEXT, mediaBean);

			} else if (isNotificationSucess(action, INTENT)) {

				// Download extras win: the push path is tried only when id_download, pathDirectory
				// or fileNamE is missing or empty.
				if (validateDownloadNotification(INTENT)) {

					executeTaskNotifyingPromptInstall(CONTEXT, INTENT);

				} else if (validatePushNotification(INTENT)) {

					executeTaskNotifyingPush(CONTEXT, INTENT);
				}

			} else if (isNotificationError(action, INTENT)) {

			}
		}
	}

	private boolean isNotificationError(final String PARAM_ACTION, final Intent PARAM_INTENT) {

		AppLog.logDebug(TAG, "Checking The Type Of Notification!");

		boolean flag = false;

		if (PARAM_ACTION.equals("br.com.mcare.donwloadlib.action.notification.error")) {
			AppLog.logDebug(TAG, "Notification is The Type " + PARAM_ACTION);
			flag = true;

		} else {
			AppLog.logDebug(TAG, "Notification is Not Valid!");
			flag = false;
		}

		return flag;
	}

	private boolean validateDownloadNotification(final Intent PARAM_INTENT) {

		AppLog.logDebug(TAG, "Validate Download Notification!");

		boolean flag = false;

		// Requires presence and a non-empty string value for all three keys. hasExtra alone would
		// accept a key whose value is null or not a String.
		if (downloadNotificationCheckHasExtra(PARAM_INTENT) && downloadNotificationCheckStringExtra(PARAM_INTENT)) {
			AppLog.logDebug(TAG, "Notification Download is vÃ¡lid!");
			flag = true;

		} else {
			AppLog.logDebug(TAG, "Notification Download not vÃ¡lid!");
			flag = false;
		}

		return flag;
	}

	private boolean downloadNotificationCheckHasExtra(final Intent PARAM_INTENT) {

		// The key is spelled fileNamE here and in createAndValidatePathDirectory; both must stay
		// identical.
		return PARAM_INTENT.hasExtra("id_download")
				&& PARAM_INTENT.hasExtra("pathDirectory")
				&& PARAM_INTENT.hasExtra("fileNamE");
	}

	private boolean downloadNotificationCheckStringExtra(final Intent PARAM_INTENT) {

		String downloadId = PARAM_INTENT.getStringExtra("id_download");
		String pathDirectory = PARAM_INTENT.getStringExtra("pathDirectory");
		String fileName = PARAM_INTENT.getStringExtra("fileNamE");

		return downloadId != null && !downloadId.isEmpty()
				&& pathDirectory != null && !pathDirectory.isEmpty()
				&& fileName != null && !fileName.isEmpty();
	}

	private boolean validatePushNotification(final Intent PARAM_INTENT) {

		AppLog.logDebug(TAG, "Validate Push Notification!");

		boolean flag = false;

		if (pushNotificationCheckHasExtra(PARAM_INTENT) && pushNotificationCheckStringExtra(PARAM_INTENT)) {
			AppLog.logDebug(TAG, "Notification Push is vÃ¡lid!");
			flag = true;

		} else {
			AppLog.logDebug(TAG, "Notification Push not vÃ¡lid!");
			flag = false;
		}

		return flag;
	}

	private boolean pushNotificationCheckHasExtra(final Intent PARAM_INTENT) {

		// Both keys must be present, but only the value of developerPayload is checked afterwards.
		return PARAM_INTENT.hasExtra("developerPayload")
				&& PARAM_INTENT.hasExtra("notification");
	}

	private boolean pushNotificationCheckStringExtra(final Intent PARAM_INTENT) {

		// The payload's string form is what gets tested for emptiness, e.g. a bean whose toString
		// returns "" fails the check.
		String notificationBean = PARAM_INTENT.getSerializableExtra("developerPayload").toString();

		return notificationBean != null && !notificationBean.isEmpty();
	}

	private boolean isNotificationSucess(final String PARAM_ACTION, final Intent INTENT) {
		AppLog.logDebug(TAG, "Checking The Type Of Notification!");

		boolean flag = false;

		if (PARAM_ACTION.equals("br.com.mcare.donwloadlib.action.notification.sucess")) {
			AppLog.logDebug(TAG, "Notification is The Type " + PARAM_ACTION);
			flag = true;

		} else {
			AppLog.logDebug(TAG, "Notification is Not Valid!");
			flag = false;
		}

		return flag;
	}

	/**
	 * Each of these is-methods compares only the action; the intent argument is not read.
	 */
	private boolean isNotificationDownloading(final String PARAM_ACTION, final Intent INTENT) {
		AppLog.logDebug(TAG, "Checking The Type Of Notification!");

		boolean flag = false;

		if (PARAM_ACTION.equals("br.com.mcare.donwloadlib.action.notification.downloading")) {
			AppLog.logDebug(TAG, "Notification is The Type " + PARAM_ACTION);
			flag = true;

		} else {
			AppLog.logDebug(TAG, "Notification is Not Valid!");
			flag = false;
		}

		return flag;
	}

	private void executeTaskNotifyingPush(final Context CONTEXT, final Intent PARAM_INTENT) {

		AppLog.logDebug(TAG, "Execute Task Notifying Push!");

		// Precondition: the developerPayload extra must be a NotificationBean, because the cast
		// accepts nothing else.
		NotificationBean notificationBean = (NotificationBean) PARAM_INTENT.getSerializableExtra("developerPayload");

		if (notificationBean != null) {

			AppLog.logDebug(TAG, "NotificationBean: " + notificationBean.toString() + " is vÃ¡lid");

			String pathDirectory = PARAM_INTENT.getStringExtra("pathDirectory");

			// When a directory is present, the content action gets the path too; without one, the
			// two-argument overload is used.
			if (pathDirectory != null) {

				AppLog.logDebug(TAG, "Path Directory: " + pathDirectory + " is vÃ¡lid");

				TypeContent.checkTypeContentAndInitAction(CONTEXT, notificationBean, pathDirectory);

			} else {

				AppLog.logDebug(TAG, "Path Directory: " + pathDirectory + " not vÃ¡lid");

				TypeContent.checkTypeContentAndInitAction(CONTEXT, notificationBean);
			}

		} else {

			if (PARAM_INTENT.getAction().equals("br.com.mcare.donwloadlib.action.notification.error")) {

				if (PARAM_INTENT.getStringExtra("id_download") != null) {

					MediaBean mediaBean = new MediaBean(PARAM_INTENT.getStringExtra("id_download"));
					openActivityDetailsMedia(CONTEXT, mediaBean);
				}
			}
		}
	}

	private void executeTaskNotifyingPromptInstall(final Context CONTEXT, final Intent PARAM_INTENT) {
		AppLog.logDebug(TAG, "Execute Task Notifying Prompt Install!");

		// The full path is the directory plus the file name with no separator added, e.g.
		// /sdcard/Download/ + app.apk gives /sdcard/Download/app.apk. pathDirectory must therefore
		// end with a separator, and the install prompt starts only when that file exists.
		String pathDirectory = createAndValidatePathDirectory(PARAM_INTENT);

		if (Utils.fileExists(pathDirectory)) {
			Intent intentInstall = new Intent(CONTEXT, InstallReceiverActivity.class);
			intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentInstall.putExtra("uri", "file://" + pathDirectory);
			// startando a activity.
			CONTEXT.startActivity(intentInstall);
		}
	}

	private String createAndValidatePathDirectory(final Intent PARAM_INTENT) {
		AppLog.logDebug(TAG, "Validating Directory and File Name!");

		String pathDirectory = PARAM_INTENT.getStringExtra("pathDirectory");
		AppLog.logDebug(TAG, "Directory: " + pathDirectory);

		String fileName = PARAM_INTENT.getStringExtra("fileNamE");
		AppLog.logDebug(TAG, "File Name: " + fileName);

		// Null parts throw IllegalArgumentException. On the current path,
		// validateDownloadNotification has already ensured both are non-empty.
		if (pathDirectory == null) {
			throw new IllegalArgumentException("Path Directory must not be null.");
		} else if (fileName == null) {
			throw new IllegalArgumentException("File Name must not be null.");
		}

		AppLog.logDebug(TAG, "Directory and File Name is Valid!");

		return pathDirectory + fileName;
	}

	/**
	 * Static and public, so it needs no receiver instance. NEW_TASK allows starting from a
	 * non-activity context. SINGLE_TOP and REORDER_TO_FRONT bring an existing details screen
	 * forward rather than stacking another one.
	 */
	public static void openActivityDetailsMedia(final Context context, final MediaBean PARAM_MEDIA_BEAN) {
		AppLog.logDebug(TAG, "Opening Activity Details Media!");
		Intent i = new Intent(context, MediaDetailsActivity.class);
		i.putExtra("extraMedia", PARAM_MEDIA_BEAN);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(i);
	}

}
