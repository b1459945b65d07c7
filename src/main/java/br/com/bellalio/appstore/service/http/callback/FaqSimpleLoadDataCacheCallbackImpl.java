/*
 * Turns a FAQ load result into bus events. A cached result arrives as raw text and is wrapped by
 * getCacheHttpData. A network result or error arrives as a ServerResponse and goes through
 * getHttpData. Both success paths end in postSuccessEvent, so subscribers get
 * LoadFaqSimpleCacheHttpSuccessEvent whatever the source, while errors end in postErrorEvent.
 */
package br.com.bellalio.appstore.service.http.callback;

import android.os.AsyncTask;

import br.com.bellalio.appstore.events.LoadFaqSimpleCacheHttpSuccessEvent;
import br.com.bellalio.appstore.events.LoadFaqSimpleCacheServiceErrorEvent;
import br.com.bellalio.appstore.interfaces.faq.FaqSimpleLoadDataCallback;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.net.response.ServerResponse;

import org.apache.http.client.methods.HttpRequestBase;

public class FaqSimpleLoadDataCacheCallbackImpl implements
	CacheResponseListener, FaqSimpleLoadDataCallback {

    private static final String TAG = FaqSimpleLoadDataCacheCallbackImpl.class.getSimpleName();

    /**
     * Registers itself on the shared bus as soon as it is built.
     */
    public FaqSimpleLoadDataCacheCallbackImpl() {
	BusProvider.getInstance().register(this);
    }

    @Override
    public void onCacheSuccess(Object response) {
	// The cache hands over the stored body text rather than a ServerResponse, so it is wrapped
	// here instead of cast.
	ServerResponse data = this.getCacheHttpData(response);
	AppLog.logFeatureDebug(TAG, "Requisição feita com sucesso."
		, data.toString());
	this.postSuccessEvent(data);
    }

    @Override
    public void onSuccess(Object response) {
	ServerResponse data = this.getHttpData(response);
	AppLog.logFeatureDebug(TAG, "Requisição feita com sucesso."
		, data.toString());
	this.postSuccessEvent(data);
    }

    @Override
    public void onGenericError(Object response) {
	ServerResponse data = this.getHttpData(response);
	AppLog.logError(TAG, "Erro ao realizar a requisição feita com sucesso.");
	this.postErrorEvent(data);
    }

    public void setTask(
	    AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
    }

    @Override
    public void setThread(Thread thread) {
    }

    @Override
    public void postSuccessEvent(ServerResponse data) {
	AppLog.logDebug(TAG, "Enviando evento de sucesso para o Service com o conteúdo do FAQ!");
	BusProvider.getInstance().post(new LoadFaqSimpleCacheHttpSuccessEvent(data));
    }

    @Override
    public void postErrorEvent(ServerResponse data) {
	AppLog.logDebug(TAG, "Enviando evento de erro para o Service com estado de erro da requisição!");
	BusProvider.getInstance().post(new LoadFaqSimpleCacheServiceErrorEvent(data));
    }

    /**
     * Casts a non-null response to ServerResponse. A null response yields a new empty
     * ServerResponse, so the logging and posting that follow always get an object.
     */
    @Override
    public ServerResponse getHttpData(Object data) {
	ServerResponse req;
	req = new ServerResponse();
	if (data != null) {
	    req = (ServerResponse) data;
	}
	return req;
    }

    /**
     * Builds a fresh ServerResponse and puts the cached string in its body, leaving every other
     * field at its default. A null input leaves the body unset too.
     */
    @Override
    public ServerResponse getCacheHttpData(Object data) {
	ServerResponse req;
	req = new ServerResponse();
	if (data != null) {
	    req.body = (String) data;
	}

	return req;
    }
}
