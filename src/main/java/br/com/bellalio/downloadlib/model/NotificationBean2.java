package br.com.bellalio.downloadlib.model;

/**
 * Holds the titles, texts, icon id and notification id for one download's notification; the
 * DownloadBean JSON constructor fills it, and NotificationHelper reads it. notificationId must be
 * a decimal int string, because NotificationHelper parses it as the Android notification id.
 */
public class NotificationBean2 {

	private String notificationText;
	private String notificationTitle;	
	private String notificationDownloadCompletedText;
	
	private String errorText;
	private String notificationId;
	
	public void setNotificationText(String notificationText) {
		this.notificationText = notificationText;
	}
	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}
	public void setNotificationDownloadCompletedText(String notificationDownloadCompletedText) {
		this.notificationDownloadCompletedText = notificationDownloadCompletedText;
	}
	
	public void setIdIcon(int idIcon) {
		this.idIcon = idIcon;
	}

	/**
	 * A primitive int, so it is 0 until setIdIcon is called.
	 */
	private int idIcon;

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public String getNotificationDownloadCompletedText() {
		return notificationDownloadCompletedText;
	}

	public String getErrorText() {
		return errorText;
	}

	public String getNotificationText() {
		return notificationText;
	}

	public int getIdIcon() {
		return idIcon;
	}

	public String getNotificationId() {
		return notificationId;
	}

}
