/*
 * Shows one download's progress, success or error as a system notification. Each public method
 * does nothing when the bean's NotificationBean2 is null. createNotification only prepares the
 * builder and the tap and dismiss intents. updateProgress posts the notification, calling
 * createNotification first when no builder exists, while the success and error methods each make a
 * fresh builder. Every post and cancel uses the notification id parsed as an int, so each state
 * replaces the previous one, and a null or non-numeric id makes Integer.valueOf throw
 * NumberFormatException.
 */
package br.com.bellalio.downloadlib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.bellalio.downloadlib.DownloadLibDrawableResources;
import br.com.bellalio.downloadlib.model.DownloadBean;
import br.com.bellalio.downloadlib.model.NotificationBean2;
import br.com.bellalio.log.AppLog;

public class NotificationHelper {

	private final String TAG = NotificationHelper.class.getSimpleName();

	private static final String CHANNEL_ID = "downloads";

	private PendingIntent pendingIntent;
	/**
	 * Null until createNotification, showSuccessNotification or showErrorNotification runs;
	 * updateProgress relies on this to know when to build.
	 */
	private Notification.Builder builder;

	private Context context;
	private DownloadBean downloadBean;
	private NotificationBean2 notificationBean;
		
	/**
	 * downloadBean must not be null. A null notification bean is kept as it is and makes every
	 * method do nothing.
	 */
	public NotificationHelper(Context context, DownloadBean downloadBean) {
		this.context = context;
		this.notificationBean = downloadBean.getNotificationBean();
		this.downloadBean = downloadBean;
	}

	public void createNotification() {
		if (notificationBean != null) {
			AppLog.logDebug(TAG, "Create Notification of Download: [downloadId = " + downloadBean.getDownloadId() 
			+ "][developerPayload  = " + downloadBean.getDeveloperPayload() + "]");
			// Tapping sends this broadcast only to the app's own package, with the payload and the
			// notification id as extras.
			Intent intent = new Intent("br.com.mcare.donwloadlib.action.notification.downloading");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);						
			intent.putExtra("developerPayload", downloadBean.getDeveloperPayload());					
			intent.putExtra("id_download", notificationBean.getNotificationId());
			
			intent.setPackage(context.getPackageName());
			// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces
			// its extras with these; Android 12 and later require a mutability flag such as
			// FLAG_IMMUTABLE.
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);					
			builder = newBuilder();
			builder.setContentTitle(notificationBean.getNotificationTitle());
			builder.setContentText(notificationBean.getNotificationText());
			builder.setSmallIcon(DownloadLibDrawableResources.downloadlib_ic_notification_update);					
			builder.setContentIntent(pendingIntent);
			// Not auto-cancelled, so tapping leaves the progress notification in place.
			builder.setAutoCancel(false);			
			
			// Sent when the user dismisses the notification. FLAG_CANCEL_CURRENT drops any
			// matching earlier PendingIntent before this one is made.
			Intent cancelIntent = new Intent("br.com.mcare.donwloadlib.action.notification.cancel");				
			cancelIntent.putExtra("id_download", notificationBean.getNotificationId());				
			PendingIntent onDismissPending = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			builder.setDeleteIntent(onDismissPending);
		}
			
	
	}

	/**
	 * From Android 8 a notification is posted only on a channel, so the builder names the
	 * downloads channel, made here if it is not there yet.
	 */
	private Notification.Builder newBuilder() {
		// Creating a channel whose id already exists adds no second channel, so repeated calls
		// still leave one "downloads" channel; low importance posts it without sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
			return new Notification.Builder(context, CHANNEL_ID);
		}
		return new Notification.Builder(context);
	}

	/**
	 * Posts the progress notification at 0%.
	 */
	public void onDownloadStarted() {
		// Goes through updateProgress, which builds the notification on first use.
		updateProgress(0);
	}

	/**
	 * Posts the error notification, as after a failed MD5 check.
	 */
	public void onDownloadFailed() {
		showErrorNotification();
	}

	/**
	 * progress is drawn against a maximum of 100, so 45 fills the bar to 45%. Each call rebuilds
	 * the notification and posts it again under the same id.
	 */
	public void updateProgress(int progress) {
		if (notificationBean != null) {			
			AppLog.logDebug(TAG, "Update Progress of Notification of Download: [downloadId = " + downloadBean.getDownloadId() 
			+ "][developerPayload  = " + downloadBean.getDeveloperPayload() + "]");
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);						
			if(builder == null){						
				createNotification();
			}
			builder.setProgress(100, progress, false);
			Notification notification = builder.build();
			// FLAG_NO_CLEAR stops the user from clearing the notification while it shows progress.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notificationManager.notify(Integer.valueOf(notificationBean.getNotificationId()), notification);
		}
		
	}
	
	public void cancelNotification(){
		if(notificationBean != null){
			AppLog.logDebug(TAG, "Cancel Notification of Download: [downloadId = " + downloadBean.getDownloadId() 
			+ "][developerPayload = " + downloadBean.getDeveloperPayload() + "]");
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes whatever notification is posted under this id, whether progress or final.
			notificationManager.cancel(Integer.valueOf(notificationBean.getNotificationId()));
		}		
	}

	public void showSuccessNotification(){
		if(notificationBean != null){
			// Removes the progress notification first, then posts the completed one under the same
			// id.
			cancelNotification();
			AppLog.logDebug(TAG, "Finished Notification of Download: [downloadId = " + downloadBean.getDownloadId() 
			+ "][developerPayload = " + downloadBean.getDeveloperPayload() + "]");
			Intent intent = new Intent("br.com.mcare.donwloadlib.action.notification.sucess");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("developerPayload", downloadBean.getDeveloperPayload());					
			intent.putExtra("id_download", notificationBean.getNotificationId());
			intent.putExtra("pathDirectory", downloadBean.getPathDirectory());
			// Receivers must read the extra under this exact key, "fileNamE".
			intent.putExtra("fileNamE", downloadBean.getFileName());
			
			intent.setPackage(context.getPackageName());
			// The notification id serves as the request code, so each download gets its own
			// PendingIntent, and FLAG_ONE_SHOT lets it fire only once.
			pendingIntent = PendingIntent.getBroadcast(context, Integer.valueOf(notificationBean.getNotificationId()), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);	
			
			builder = newBuilder();
			builder.setContentTitle(notificationBean.getNotificationTitle());
			builder.setContentText(notificationBean.getNotificationDownloadCompletedText());
			builder.setSmallIcon(DownloadLibDrawableResources.downloadlib_ic_notification_update);		
			
			builder.setContentIntent(pendingIntent);
			// Auto-cancel removes the notification when it is tapped.
			builder.setAutoCancel(true);


			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
			Notification notification = builder.build();				
			notificationManager.notify(Integer.valueOf(notificationBean.getNotificationId()), notification);
		}
	}
		
	
	/**
	 * Unlike success, this does not cancel first; posting under the same id replaces the progress
	 * notification. The content text comes from the bean's error text, and without FLAG_NO_CLEAR
	 * the user can swipe it away.
	 */
	public void showErrorNotification(){
		if(notificationBean != null){
			AppLog.logDebug(TAG, "Error Notification of Download: [downloadId = " + downloadBean.getDownloadId() 			
			+ "][developerPayload  = " + downloadBean.getDeveloperPayload() + "]");
			Intent intent = new Intent("br.com.mcare.donwloadlib.action.notification.error");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("developerPayload", downloadBean.getDeveloperPayload());					
			intent.putExtra("id_download", notificationBean.getNotificationId());			
			intent.putExtra("pathDirectory", downloadBean.getPathDirectory());
			intent.putExtra("fileNamE", downloadBean.getFileName());
			intent.setPackage(context.getPackageName());
			pendingIntent = PendingIntent.getBroadcast(context,  Integer.valueOf(notificationBean.getNotificationId()), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);	
	
			builder = newBuilder();
			builder.setContentTitle(notificationBean.getNotificationTitle());
			builder.setContentText(notificationBean.getErrorText());
			builder.setSmallIcon(DownloadLibDrawableResources.downloadlib_ic_notification_update);		
	
			builder.setContentIntent(pendingIntent);
			builder.setAutoCancel(true);
	
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
			Notification notification = builder.build();				
			notificationManager.notify(Integer.valueOf(notificationBean.getNotificationId()), notification);
		}
	}

}
