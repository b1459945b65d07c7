package br.com.bellalio.appstore.service.impl;

import android.os.AsyncTask;

import br.com.bellalio.appstore.events.LoadMyAppsMediaGenericErrorEvent;
import br.com.bellalio.appstore.events.LoadMyAppsMediaNoConnectionErrorEvent;
import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.model.MediaResponseBean;
import br.com.bellalio.appstore.repository.MediaRepository;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;

import com.splunk.mint.Mint;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists the My Apps list returned by the server and records the sync time. Failures become
 * error events on the bus.
 */
public class MediaServiceImpl$MyAppsResponseListener implements HttpResponseListener {

    private MediaRepository mMediaRepository;

    public MediaServiceImpl$MyAppsResponseListener(MediaRepository mediaRepository) {
	mMediaRepository = mediaRepository;
    }

    @Override
    public void onSuccess(Object response) {
	ServerResponse data = (ServerResponse) response;
	// A missing response, missing headers or missing body are all handled as a generic error.
	if (data == null || data.headers == null || data.body == null) {
	    onGenericError(response);
	    return;
	}

	// Verifica se o response Body tem o formato esperado
	MediaResponseBean mediaResponse = parseHttpDataToJson(data);

	// Verifica se um objeto MediaResponseBean foi construído.
	if (mediaResponse != null) {
	    // Copied into an ArrayList because persistAllMedias takes that type.
	    ArrayList<MediaBean> mediaList = new ArrayList<MediaBean>(mediaResponse.mediaList);
	    mMediaRepository.persistAllMedias(mediaList);
	    // The sync time is only updated after a successful parse and persist. On failure the old
	    // time stays, so shouldSync's 24 h check still sees it.
	    mMediaRepository.updateLastTimeSync(System.currentTimeMillis());
	}

	else {
	    onGenericError(response);
	}
    }

    /**
     * verificar se o formato do json é o esperado; retorna null se o parse falhar
     */
    private MediaResponseBean parseHttpDataToJson(ServerResponse data) {
	MediaResponseBean mediaResponse = null;
	try {
	    JSONObject jsonObject = new JSONObject(data.body);
	    mediaResponse = new MediaResponseBean(jsonObject);
	} catch (JSONException e) {
	    AppLog.logErrorThrowable(MediaServiceImpl.TAG,
		    "Error when parsing MediaResponseBean", e);
	    Mint.logException(new AppStoreException(
		    "Erro ao executar o parse do json: ", e));
	}

	return mediaResponse;
    }

    @Override
    public void onGenericError(Object response) {
	ServerResponse data = (ServerResponse) response;
	// Status -1001 is posted as a no-connection error. Any other status, or a null response, is
	// posted as a generic error.
	if (data != null && data.statusCode == -1001) {
	    BusProvider.getInstance().post(
		    new LoadMyAppsMediaNoConnectionErrorEvent());
	} else {
	    BusProvider.getInstance().post(
		    new LoadMyAppsMediaGenericErrorEvent());
	}
    }

    public void setTask(
	    AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
    }

    @Override
    public void setThread(Thread thread) {
    }
}
