package br.com.bellalio.http.async;

import android.content.Context;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.StringResources;
import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.http.parser.ValueParser;
import br.com.bellalio.net.response.ServerResponse;

import java.util.Map;

/**
 * 
 * Classe para executar uma requisição Http.
 * 
 */
public class HttpRequestExecutor {

	private static final String TAG = HttpRequestExecutor.class.getSimpleName();

	/**
	 * Every request started by this executor reports to this same listener.
	 */
	protected HttpResponseListener responseListener;

	/**
	 * 
	 * 
	 * @param responseListener
	 *            - Interface para interceptar sucesso e falhas da requisição
	 *            HTTP.
	 */
	public HttpRequestExecutor(HttpResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param headers
	 * @param config
	 *            - HttpRequestConfig para configurar a requisição.
	 * */
	public void get(Context context, String url, Map<String, String> headers,
			HttpRequestConfig config) {
		get(context, url, headers, config, false, null);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param headers
	 * @param config
	 *            - HttpRequestConfig para configurar a requisição.
	 * @param cacheLayerClass
	 *            - Classe para interceptar e manipular os dados 200 do servidor
	 *            antes de retornar à app.
	 * */
	public void get(Context context, String url, Map<String, String> headers,
			HttpRequestConfig config, Class<? extends ValueParser> cacheLayerClass) {
		get(context, url, headers, config, false, cacheLayerClass);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param headers
	 * @param config
	 *            - HttpRequestConfig para configurar a requisição.
	 * @param isUseCache
	 *            - Flag para salvar o retorno da URL em cache.
	 * */
	public void get(Context context, String url, Map<String, String> headers,
			HttpRequestConfig config, boolean isUseCache) {
		get(context, url, headers, config, isUseCache, null);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param headers
	 * @param config
	 *            - HttpRequestConfig para configurar a requisição.
	 * @param isUseCache
	 *            - Flag para salvar o retorno da URL em cache.
	 * @param cacheLayerClass
	 *            - Classe para interceptar e manipular os dados 200 do servidor
	 *            antes de retornar à app.
	 * */
	public void get(Context context, String url, Map<String, String> headers,
			HttpRequestConfig config, boolean isUseCache, Class<? extends ValueParser> cacheLayerClass) {
		
		// context is dereferenced here, so it must be non-null even when the URL is rejected
		// below.
		AppLog.init(context);
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"--------------- REQUEST: GET METHOD ------------------------------------------------");

		
		// Rejects a null URL or one not starting with "http"; "https" passes, since it shares that
		// prefix.
		if(url == null || !url.startsWith("http")){
			ServerResponse serverReponse = new ServerResponse();
			serverReponse.body = "URL informada é inválida!";
			serverReponse.statusMessage = url;
			// A negative code cannot collide with a real HTTP status; statusMessage carries the
			// rejected URL, which may be null.
			serverReponse.statusCode = -1101;
						
			// No thread is started; the listener's onGenericError runs synchronously on the
			// caller's thread.
			this.responseListener.onGenericError(serverReponse);
			return;
		}
		
		// A new manager per call builds the request and runs it on its own thread, so get returns
		// before the response arrives.
		new AsyncHttpRequestManager(context, responseListener, config,
				isUseCache, cacheLayerClass).get(context, url, headers);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param data
	 *            - Dados enviados na requisição.
	 * @param headers
	 * @param config
	 *            - HttpRequestConfig para configurar a requisição.
	 */
	public void put(Context context, String url, String data,
			Map<String, String> headers, HttpRequestConfig config){
		// This overload defaults to no caching.
		put(context, url, data, headers, config, false);
	}
	
	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param data
	 *            - Dados enviados na requisição.
	 * @param headers
	 * @param config
	 *            - HttpRequestConfig para configurar a requisição.
	 * @param isUseCache
	 *            - Flag para salvar o retorno da URL em cache.
	 */
	public void put(Context context, String url, String data,
			Map<String, String> headers, HttpRequestConfig config,
			boolean isUseCache) {
		// PUT logs the URL, headers and full body, while GET logs only the banner.
		AppLog.init(context);
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"--------------- REQUEST: PUT METHOD ------------------------------------------------------------");
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"---- URL: " + url);
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"---- headers: " + headers);
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"---- data: " + data + "\n\n");

		// PUT forwards the cache flag but, unlike GET, takes no parser class.
		new AsyncHttpRequestManager(context, responseListener, config,
				isUseCache).put(context, url, data, headers);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param data
	 *            - Dados enviados na requisição.
	 * @param headers
	 * @param config
	 *            - HttpRequestConfig para configurar a requisição.
	 */
	public void post(Context context, String url, String data,
			Map<String, String> headers, HttpRequestConfig config) {
		AppLog.init(context);
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"---------------REQUEST: POST METHOD ------------------------------------------------------------");
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"---- URL: " + url);
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"---- headers: " + headers);
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"---- data: " + data + "\n\n");

		// POST always passes false for caching; callers cannot enable it.
		new AsyncHttpRequestManager(context, responseListener, config, false)
				.post(context, url, data, headers);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 *            - URL da requisição
	 * @param headers
	 * @param config
	 *            - HttpRequestConfig para configurar a requisição.
	 */
	public void delete(Context context, String url,
			Map<String, String> headers, HttpRequestConfig config) {
		AppLog.init(context);
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"---------------REQUEST: DELETE METHOD ------------------------------------------------------------");
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"---- URL: " + url);
		AppLog.logFeatureDebug(
				TAG,
				context.getString(StringResources.httprequest_log_key_request_and_response),
				"---- headers: " + headers);

		// DELETE likewise always runs without caching.
		new AsyncHttpRequestManager(context, responseListener, config, false)
				.delete(context, url, headers);
	}

}
