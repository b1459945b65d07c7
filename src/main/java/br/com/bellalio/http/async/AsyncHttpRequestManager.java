package br.com.bellalio.http.async;

import android.content.Context;

import br.com.bellalio.net.cache.HttpRequester;
import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.http.callback2.ResponseHandler;
import br.com.bellalio.http.task.NetworkTask;
import br.com.bellalio.http.parser.ValueParser;

import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Classe para gerenciar a execução de uma requisição HTTP.
 * 
 *
 */
public class AsyncHttpRequestManager {

	private HttpRequestConfig requestConfig;

	private HttpResponseListener responseListener;

	private ResponseHandler cacheLayer;

	private HttpRequester httpClient;

	private boolean cacheEnabled;
	/**
	 * Null when built by the four-argument constructor; get passes it to buildGet as is.
	 */
	private Class<? extends ValueParser> cacheLayerClass;

	/**
	 * 
	 * @param context
	 * @param responseListener
	 *            - {@link HttpResponseListener}
	 * @param requestConfig
	 *            - {@link HttpRequestConfig}
	 * @param cacheEnabled
	 *            - Flag para salvar o retorno da URL em cache.
	 */
	public AsyncHttpRequestManager(Context context,
			HttpResponseListener responseListener, HttpRequestConfig requestConfig,
			boolean cacheEnabled) {
		this.responseListener = responseListener;
		this.cacheEnabled = cacheEnabled;
		setRequestConfig(requestConfig);

		// Each manager owns its own HttpRequester, which both builds the request and is handed to
		// the worker task.
		httpClient = new HttpRequester();
	}

	/**
	 * 
	 * @param context
	 * @param responseListener
	 *            - {@link HttpResponseListener}
	 * @param requestConfig
	 *            - {@link HttpRequestConfig}
	 * @param cacheEnabled
	 *            - Flag para salvar o retorno da URL em cache.
	 * @param cacheLayerClass
	 *            - Classe para interceptar e manipular os dados 200 do servidor
	 *            antes de retornar à app.
	 */
	public AsyncHttpRequestManager(Context context,
			HttpResponseListener responseListener, HttpRequestConfig requestConfig,
			boolean cacheEnabled, Class<? extends ValueParser> cacheLayerClass) {
		this.responseListener = responseListener;
		this.cacheEnabled = cacheEnabled;
		setRequestConfig(requestConfig);

		this.cacheLayerClass = cacheLayerClass;

		httpClient = new HttpRequester();
	}

	/**
	 * A null config falls back to defaults (30 s timeouts, UTF-8), so requestConfig is never null
	 * after construction.
	 */
	private void setRequestConfig(HttpRequestConfig requestConfig) {
		if (requestConfig != null) {
			this.requestConfig = requestConfig;
		} else {
			this.requestConfig = new HttpRequestConfig();
		}
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param headers
	 */
	public void get(Context context, String url, Map<String, String> headers) {
		HttpRequestBase method = httpClient.buildGet(context, url, headers,
				requestConfig, cacheEnabled, cacheLayerClass);
		startCachedRequest(method);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param data
	 *            - Dados enviados na requisição.
	 * @param headers
	 */
	public void put(Context context, String url, String data,
			Map<String, String> headers) {
		HttpRequestBase method = httpClient.buildPut(context, url, data,
				headers, requestConfig, cacheEnabled);
		startCachedRequest(method);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param data
	 *            - Dados enviados na requisição.
	 * @param headers
	 */
	public void post(Context context, String url, String data,
			Map<String, String> headers) {
		// The POST and DELETE builders take no cache flag, so cacheEnabled never reaches them.
		HttpRequestBase method = httpClient.buildPost(context, url, data,
				headers, requestConfig);
		startCachedRequest(method);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param headers
	 */
	public void delete(Context context, String url,
			Map<String, String> headers) {
		HttpRequestBase method = httpClient.buildDelete(context, url, headers,
				requestConfig);
		startCachedRequest(method);
	}

	/**
	 * Runs NetworkTask on a new named thread, so the calling method returns at once.
	 */
	private void startThread(HttpRequestBase method) {
		NetworkTask task = new NetworkTask(httpClient, cacheLayer);
		// The listener holds the task before it starts, so cancelling it drops the response.
		responseListener.setTask(task);
		task.executeOnExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				Thread loadingThread = new Thread(command);
				loadingThread.setName("AsyncHttpRequest");

				// Given to the listener before start, so it already holds the thread when any
				// callback from it runs.
				responseListener.setThread(loadingThread);

				loadingThread.start();
			}
		}, method);
	}

	/**
	 * Cria o tratador da resposta e executa a requisição em uma nova thread.
	 * 
	 * @param method
	 *            - Requisição a ser executada
	 */
	private void startCachedRequest(HttpRequestBase method) {
		// A fresh handler per request; it must be assigned before startThread passes cacheLayer to
		// the task.
		cacheLayer = new ResponseHandler(responseListener);

		startThread(method);
	}
}
