package br.com.bellalio.appstore.service.impl;

import android.os.AsyncTask;

import br.com.bellalio.appstore.events.MyAppsMediaLoadEvent;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.util.BusProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads downloaded and installed media off the main thread, then posts both lists in a single
 * MyAppsMediaLoadEvent.
 */
class MediaServiceImpl$LoadMyAppsMediasTask extends
	AsyncTask<Void, Void, Map<String, List<MediaBean>>> {

    final MediaServiceImpl service;

    MediaServiceImpl$LoadMyAppsMediasTask(MediaServiceImpl mediaService) {
	service = mediaService;
    }

    @Override
    protected Map<String, List<MediaBean>> doInBackground(Void... voids) {

	// 1 = baixado, 2 = instalado
	List<MediaBean> medias = service.mMediaRepository
		.getMediaWithStatus(1);
	List<MediaBean> mediasInstalled = service.mMediaRepository
		.getMediaWithStatus(2);

	Map<String, List<MediaBean>> data = new HashMap<String, List<MediaBean>>();
	// Media with status 1 (downloaded) goes under the NotInstalled key; status 2 goes under the
	// Installed key.
	data.put(
		"extraMyAppsTypeNotInstalled",
		medias);
	data.put(
		"extraMyAppsTypeInstalled",
		mediasInstalled);

	return data;
    }

    @Override
    protected void onPostExecute(Map<String, List<MediaBean>> data) {
	super.onPostExecute(data);

	// onPostExecute runs on the main thread, so the event is posted from there.
	BusProvider.getInstance().post(new MyAppsMediaLoadEvent(data));
    }

}
