/*
 * Serves GET requests through a persistent cache and also acts as the network listener for them.
 * get builds a CacheHandler holding the dispatcher, the caller's listener and the request data,
 * then starts a named thread running a CacheReader over the store and that handler. Because the
 * dispatcher is built with this object as its listener, network results come back to onSuccess and
 * onGenericError here. onSuccess forwards a validated response only when it differs from the
 * stored copy, then always saves the new body. Thread and task handles are passed straight through
 * to the caller's listener.
 */
package br.com.bellalio.http.async.cache;

import android.content.Context;
import android.os.AsyncTask;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.StringResources;
import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.http.async.HttpRequestExecutor;
import br.com.bellalio.http.callback2.CacheHandler;
import br.com.bellalio.cache.persistent.CacheLayer;
import br.com.bellalio.http.task.CacheReader;
import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.cache.keys.Md5Util;
import br.com.bellalio.net.response.ServerResponse;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Executa requisições GET consultando o cache e salva as respostas válidas
 * do servidor.
 */
public class CacheAwareResponseListener implements HttpResponseListener {

	private static final String TAG = CacheAwareResponseListener.class.getSimpleName();

	private CacheHandler loadTask;
	private CacheResponseListener responseListener;
	private CacheLayer cacheStore;
	/**
	 * Built with this object as its listener, so requests sent through it report back to the
	 * callbacks below and not directly to the caller.
	 */
	private HttpRequestExecutor dispatcher;

	private Context context;

	/**
	 * 
	 * @param context
	 * @param responseListener
	 *            - {@link CacheResponseListener}
	 * @param cacheStore
	 */
	public CacheAwareResponseListener(Context context,
			CacheResponseListener responseListener, CacheLayer cacheStore) {
		this.context = context;
		this.responseListener = responseListener;
		this.cacheStore = cacheStore;
		dispatcher = new HttpRequestExecutor(this);
	}

	/**
	 * Valida se existe cache, atentando à data de expiração.
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param headers
	 * @param config
	 *            - HttpRequestConfig para configurar a requisição.
	 */
	public void get(Context context, String url, Map<String, String> headers,
			HttpRequestConfig config) {
		get(context, url, headers, config, true);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param headers
	 * @param config
	 *            - HttpRequestConfig para configurar a requisição.
	 * @param useTimeExpired
	 *            - true: Valida se existe cache, atentando à data de expiração.
	 *            False: Valida se existe cache, ignorando o tempo de expiração.
	 */
	public void get(Context context, String url, Map<String, String> headers,
			HttpRequestConfig config, boolean useTimeExpired) {
		
		// Must run before startLoadThread, because the reader thread is given the current
		// loadTask; each call replaces the field.
		createLoadTask(context, url, headers, config, useTimeExpired);
		
		AppLog.init(context);

		AppLog.logFeatureDebug(
				TAG,
				this.context
						.getString(StringResources.httprequest_log_key_request_and_response),
				"--------------- GET METHOD ------------");
		AppLog.logFeatureDebug(
				TAG,
				this.context
						.getString(StringResources.httprequest_log_key_request_and_response),
				"---------- URL: " + url);
		AppLog.logFeatureDebug(
				TAG,
				this.context
						.getString(StringResources.httprequest_log_key_request_and_response),
				"---------- headers: " + headers);

		startLoadThread(context, url);
	}

	private void createLoadTask(Context context, String url,
			Map<String, String> headers, HttpRequestConfig config,
			boolean useTimeExpired) {
		loadTask = new CacheHandler(dispatcher,
				responseListener, context, url, headers, config,
				useTimeExpired);
	}

	private void startLoadThread(Context context, String url) {
		Thread loadingThread = new Thread(new CacheReader(cacheStore, loadTask,
				context, url));
		loadingThread.setName("AsyncGetHttpCachedLayer");

		// The caller's listener gets the thread before it starts.
		responseListener.setThread(loadingThread);

		loadingThread.start();
	}

	@Override
	public void onSuccess(Object response) {
		// A null response produces no callback at all.
		if (response != null) {
			ServerResponse serverResponse = (ServerResponse) response;
			// A response whose header fails this check goes to onGenericError, is not compared and
			// is not cached.
			if (serverResponse.hasValidHeader(this.context)) {
				String cachedResponse = null;
				try {
					// The cache key is the MD5 of statusMessage, which the save log below labels
					// as the URL.
					cachedResponse = this.cacheStore.load(this.context,
							Md5Util.md5(serverResponse.statusMessage));
				} catch (IOException e) {
					// On a read failure, cachedResponse stays null, so the response is treated as
					// having no cached copy and is forwarded.
					AppLog.logFeatureError(
							TAG,
							this.context
									.getString(StringResources.httprequest_log_key_request_and_response),
							"--------------- Erro ao recupear o cache: " + e);
				}

				// An empty stored entry counts as absent. For example, stored "A" and body "A"
				// gives no callback, while stored "A" and body "B" forwards the response.
				if (cachedResponse != null && !cachedResponse.isEmpty()) {
					if (!cachedResponse.equals(serverResponse.body)) {
						this.responseListener.onSuccess(response);
					}
				} else {
					responseListener.onSuccess(response);
				}

				AppLog.logFeatureDebug(
						TAG,
						this.context
								.getString(StringResources.httprequest_log_key_request_and_response),
						"--------------- Salvando cache para a url: "
								+ serverResponse.statusMessage);
				// The save happens whether or not the caller was notified, so the stored copy
				// always matches the latest valid body. A save failure is only logged.
				try {

					cacheStore.save(this.context,
							Md5Util.md5(serverResponse.statusMessage),
							serverResponse.body);

				} catch (IOException e) {
					AppLog.logFeatureError(
							TAG,
							this.context
									.getString(StringResources.httprequest_log_key_request_and_response),
							"--------------- Erro ao salvar o cache: " + e);
				}
			} else {
				this.responseListener.onGenericError(response);
			}
		}
	}

	@Override
	public void onGenericError(Object response) {
		AppLog.logFeatureDebug(
				TAG,
				this.context
						.getString(StringResources.httprequest_log_key_request_and_response),
				"--------------- onGenericError");
		// Forwarded unchanged after logging.
		this.responseListener.onGenericError(response);
	}

	@Override
	public void setThread(Thread thread) {
		this.responseListener.setThread(thread);
	}

	@Override
	public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
		// Delegated, so the caller's listener can hold the task and cancel it.
		this.responseListener.setTask(task);
	}
}
