/*
 * Turns a list of DownloadBean into a JSON array string and back, using the keys that the
 * DownloadBean JSON constructor reads, so the string can be stored and the list rebuilt later.
 * Neither direction throws a JSONException; it is logged instead.
 */
package br.com.bellalio.downloadlib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import br.com.bellalio.log.AppLog;

public class DownloadBeanSerializer {
	
	private static final String TAG = DownloadBeanSerializer.class.getSimpleName();	
	
	public static String toJson(List<DownloadBean> listDownloads){
		// listDownloads must not be null, and null entries are skipped. The org.json put stores no
		// key for a null value, so null fields such as an unset file size are left out and come
		// back as defaults when read.
		JSONArray jsonArryListDownhloadBean = new JSONArray();
		for(int i = 0; i < listDownloads.size();i++ ){
			JSONObject jsonDownloadBean = new JSONObject();
			try {
				if(listDownloads.get(i) != null){
					jsonDownloadBean.put("developerPayload", listDownloads.get(i).getDeveloperPayload());
					jsonDownloadBean.put("downlodUrl", listDownloads.get(i).getDownloadUrl());
					jsonDownloadBean.put("idDownload", listDownloads.get(i).getDownloadId());					
					jsonDownloadBean.put("sizeFile", listDownloads.get(i).getFileSize());
					jsonDownloadBean.put("pathDirectory", listDownloads.get(i).getPathDirectory());
					jsonDownloadBean.put("fileName", listDownloads.get(i).getFileName());
					jsonDownloadBean.put("statusDownload", listDownloads.get(i).getStatus());				
					jsonDownloadBean.put("progress", listDownloads.get(i).getProgress());				
					if(listDownloads.get(i).getHeaders() != null){
						JSONObject jsonObjectHeders = new JSONObject();
						for (Map.Entry<String, String>  s : listDownloads.get(i).getHeaders().entrySet()) {						
							jsonObjectHeders.put(s.getKey(), s.getValue());
						}	
						jsonDownloadBean.put("headers", jsonObjectHeders);
					}

					NotificationBean2 notification= listDownloads.get(i).getNotificationBean();	
					if(notification != null ){
						JSONObject jsonNotification = new JSONObject();
						// The notificationId written here is not read back; the DownloadBean
						// constructor takes the id from "idDownload".
						if(notification.getNotificationId() != null)
							jsonNotification.put("notificationId", notification.getNotificationId());
						if(notification.getNotificationText() != null)
							jsonNotification.put("notificationText", notification.getNotificationText());
						if(notification.getNotificationTitle() != null)
							jsonNotification.put("notificationTitle", notification.getNotificationTitle());
						if(notification.getNotificationDownloadCompletedText() != null)
							jsonNotification.put("notificationDownloadCompletedText", notification.getNotificationDownloadCompletedText());
						// idIcon is a primitive int, so it is always written, as 0 if it was never
						// set.
						jsonNotification.put("idIcon", notification.getIdIcon());
						jsonDownloadBean.put("notificationBean", jsonNotification);
					}
					// Added to the array last, so a JSONException while filling one bean drops
					// only that bean and the loop goes on.
					jsonArryListDownhloadBean.put(jsonDownloadBean);	
				}

			} catch (JSONException e) {
				AppLog.logErrorThrowable(TAG, "Erro ao salvar listDownloads<DownloadBean> no prefrences", e);
			}
		}
		
		return jsonArryListDownhloadBean.toString();
	}
	
	/**
	 * Appends to downloadBeans and returns that same list. Text that is not a JSON array logs an
	 * error and returns the list unchanged. An element that is not an object stops the loop, and
	 * the beans added before it are kept. For example, fromJson(toJson(list), new ArrayList<>())
	 * rebuilds each non-null bean with its notification id set to its download id.
	 */
	public static ArrayList<DownloadBean> fromJson(String json, ArrayList<DownloadBean> downloadBeans){
	
		try {

			JSONArray jsonArray = new JSONArray(json) ;		
			if(jsonArray != null){
				for (int i = 0; i < jsonArray.length(); i++) {
					downloadBeans.add(new DownloadBean(jsonArray.getJSONObject(i)));					
				}
			}

		} catch (JSONException e) {
			AppLog.logErrorThrowable(TAG, "Erro ao carregar List<DownloadBean> do prefrences", e);
		}


		return downloadBeans;
	}
}
