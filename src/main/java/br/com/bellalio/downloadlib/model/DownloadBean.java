/*
 * Holds one download's request and state: URL, target directory and file name, size, headers, a
 * caller payload, a status code, progress and optional notification texts. A bean is built either
 * by the full constructor or from a JSON object whose keys match those that
 * DownloadBeanSerializer.toJson writes, so a saved list of downloads can be read back. Equality
 * rests only on the download id, and JSON parsing also uses that id as the notification id.
 */
package br.com.bellalio.downloadlib.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import br.com.bellalio.log.AppLog;

public class DownloadBean {
	
	
	private final static String TAG = DownloadBean.class.getSimpleName();

	private String downloadId;
	private String downloadUrl;
	private String pathDirectory;
	private String developerPayload;
	private String fileName;
	private Long fileSize;
	private NotificationBean2 notificationBean;
	/**
	 * Starts as the ENQUEUE code (3), and the full constructor leaves it there, so a new bean is
	 * enqueued until setStatus or a "statusDownload" key changes it.
	 */
	private int status = DownloadStatus.ENQUEUE.getCode();
	/**
	 * Stays -1 until setProgress or a "progress" key gives it a value.
	 */
	private int progress = -1;
	
	private Map<String, String> headers;

	/**
	 * Status and progress keep their field defaults here, and the value passed as pathFile is
	 * stored as the directory.
	 */
	public DownloadBean(String downloadId, String downloadUrl, String pathFile, String fileName, Long fileSize, Map<String, String> headers, String developerPayload, 
			NotificationBean2 notificationBean) {
		setNotificationBean(notificationBean);
		setDeveloperPayload(developerPayload);
		setPathDirectory(pathFile);
		setDownloadId(downloadId);
		setHeaders(headers);
		setFileSize(fileSize);
		setDownloadUrl(downloadUrl);
		setFileName(fileName);
	}
	/**
	 * Leaves every field at its default: null, the ENQUEUE code for status and -1 for progress.
	 */
	public DownloadBean() {
		
	}
	
	/**
	 * Reads each key only when it is present, so a missing key keeps that field's default, and a
	 * null object gives an empty bean. A JSONException, such as a key holding a value of the wrong
	 * type, is logged and ends parsing. Fields read before it stay set, and later ones keep their
	 * defaults.
	 */
	public DownloadBean(JSONObject downloadBean){
		AppLog.logDebug(TAG, "Parse Object DownloadBean!");		
				
		if(downloadBean != null){		
			try{
				if(downloadBean.has("developerPayload") )
					developerPayload = downloadBean.getString("developerPayload");			
				if(downloadBean.has("downlodUrl"))
					downloadUrl= downloadBean.getString("downlodUrl");			
				if(downloadBean.has("idDownload"))
					downloadId = downloadBean.getString("idDownload");
				if(downloadBean.has("pathDirectory"))
					pathDirectory = downloadBean.getString("pathDirectory");			
				if(downloadBean.has("fileName"))
					fileName = downloadBean.getString("fileName");		
				if(downloadBean.has("sizeFile"))
					fileSize = downloadBean.getLong("sizeFile");			
				if(downloadBean.has("statusDownload"))
					status = downloadBean.getInt("statusDownload");		
				if(downloadBean.has("progress"))
					progress =downloadBean.getInt("progress");
	
				if(downloadBean.has("headers")){
					JSONObject jsonObjectHeders = downloadBean.getJSONObject("headers");				
					// names() is null for an empty headers object, so headers then stay null
					// rather than becoming an empty map.
					JSONArray names = jsonObjectHeders.names();	
				
					if(names != null){
						HashMap<String, String> headers = new HashMap<String, String>();
						for (int i = 0; i < names.length(); i++) {
							String key = names.get(i).toString();
							headers.put(key, jsonObjectHeders.getString(key));
						}
						this.headers = headers;
					}												
				}
	
				// The "notificationId" key that the serializer writes is not read here. Without
				// "idDownload" the notification id stays null, and without "idIcon" the icon id
				// stays 0.
				if(downloadBean.has("notificationBean")){
					NotificationBean2 notification = new NotificationBean2();
					JSONObject json = downloadBean.getJSONObject("notificationBean");
					
					// the notification id is taken from the download id
					if(downloadBean.has("idDownload")) 
						notification.setNotificationId(downloadBean.getString("idDownload"));
					if(json.has("idIcon")) 
						notification.setIdIcon(json.getInt("idIcon"));
					if(json.has("notificationText")) 
						notification.setNotificationText(json.getString("notificationText"));
					if(json.has("notificationTitle")) 
						notification.setNotificationTitle(json.getString("notificationTitle"));
					if(json.has("notificationDownloadCompletedText")) 
						notification.setNotificationDownloadCompletedText(json.getString("notificationDownloadCompletedText"));
					this.notificationBean = notification;
				}
			} catch (JSONException e) {
					AppLog.logErrorThrowable(TAG, "Erro ao parsear DownloadBean", e);
			}
		}	
	}
	
	public String getDeveloperPayload() {
		return developerPayload;
	}
	public String getDownloadId() {
		return downloadId;
	}		
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getPathDirectory() {
		return pathDirectory;
	}
	public Long getFileSize() {
		return fileSize;
	}
	public int getStatus() {
		return status;
	}
	public Map<String, String> getHeaders() {
		return headers;
	}
	public NotificationBean2 getNotificationBean() {		
		return notificationBean;
	}
	public int getProgress() {
		return progress;
	}
	
	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}
	public void setDownloadId(String uid) {
		this.downloadId = uid;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}		
	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
	public void setPathDirectory(String pathFile) {
		this.pathDirectory = pathFile;
	}						
	public void setProgress(int progress) {
		this.progress = progress;		
	}

	public void setNotificationBean(NotificationBean2 notificationBean) {		
		this.notificationBean = notificationBean;
		
	}
	
	@Override
	public String toString() {		
		// Returns only the payload, which may be null.
		return this.developerPayload;
	}
	
	// two beans are equal when their download ids are the same interned string
	@Override
	public boolean equals(Object object) {
		
		boolean eq = false;
			
		// Because of intern(), ids with equal text compare equal by ==, so "42" and new
		// String("42") match. Comparing with the literal "" by reference excludes an empty own id.
		// So beans with null or empty ids are never equal, and no bean equals null or an object of
		// another type.
		eq = object != null 
			&& (object instanceof DownloadBean) 
			&& downloadId != null 
			&& downloadId.intern()!= ""
			&& ((DownloadBean) object).downloadId != null
			&& (downloadId.intern() == ((DownloadBean) object).downloadId.intern())		;
		
		return eq;
	}
}
