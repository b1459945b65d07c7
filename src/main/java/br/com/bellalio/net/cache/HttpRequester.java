/*
 * Builds Apache HttpClient GET, PUT, POST and DELETE requests and runs them, with or without a
 * persistent on-disk HTTP cache. Each reply becomes a ServerResponse holding status and headers,
 * plus either a text body (optionally parsed by a ValueParser class) or a buffered image stream. A
 * build method stores context, settings, cache flag and parser class in instance fields, and
 * execute reads those fields, so a build must come right before its execute on the same instance.
 * Offline and failed requests come back as negative status codes or an empty response rather than
 * as exceptions, and each request and reply is written to the debug log.
 */
package br.com.bellalio.net.cache;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import br.com.bellalio.cache.keys.NetworkUtil;
import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.http.client.HttpClientFactory;
import br.com.bellalio.http.parser.ValueParser;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.StringResources;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.prefs.PrefsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClient;
import org.apache.http.impl.client.cache.PersistentFileResourceFactory;
import org.apache.http.impl.client.cache.PersistentHttpCacheStorage;
import org.apache.http.impl.client.cache.cookie.NewPersistentCookieStore;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpRequester {

	private static final String TAG = HttpRequester.class.getSimpleName();
	/**
	 * buildPost and buildDelete never assign this, so their requests use the value left by the
	 * last buildGet or buildPut on this instance (false on a fresh instance).
	 */
	private boolean useCache = false;
	private HttpRequestConfig settings;
	private Context context;
	/**
	 * When set, parseResponse creates a new instance of this class for each 200 reply and stores
	 * its parse result in ServerResponse.parser.
	 */
	private Class<? extends ValueParser> beanClass;
	

	/**
	 * A null config is replaced with a default HttpRequestConfig, so later code such as
	 * performRequest and createCachingClient can call settings methods without a null check.
	 */
	private void setSettings(HttpRequestConfig settings) {
		if (settings != null) {
			this.settings = settings;
		} else {
			this.settings = new HttpRequestConfig();
		}
	}

	/**
	 * Executa um método GET
	 */
	public ServerResponse get(final Context context, final String url, final Map<String, String> httpHeaders) {
		// Plain GET: no cache, default settings and no parser, so only the raw body is returned.
		return getWithCache(context, url, httpHeaders, null, false, null);
	}

	/**
	 * Executa um método GET com configurações específicas do http
	 * @param settings @see HttpRequestConfig
	 */
	public ServerResponse getWithSettings(final Context context, final String url, final Map<String, String> httpHeaders, final HttpRequestConfig settings, final Class<? extends ValueParser> beanClass) {
		return getWithCache(context, url, httpHeaders, settings, false, beanClass);
	}

	/**
	 * Executa um método GET especificando se vai utilizar cache e um bean para fazer o parse da resposta
	 */
	public ServerResponse getWithCache(final Context context, final String url, final Map<String, String> httpHeaders, final HttpRequestConfig settings, final boolean useCache, final Class<? extends ValueParser> beanClass) {
		AppLog.init(context);

		HttpRequestBase httpRequest = buildGet(context, url, httpHeaders, settings, useCache, beanClass);
		return execute(httpRequest);
	}

	/**
	 * Executa um método PUT
	 * @param settings @see HttpRequestConfig
	 */
	public ServerResponse put(final Context context, final String url, final String requestBody, final Map<String, String> httpHeaders, HttpRequestConfig settings, boolean useCache) {
		HttpRequestBase httpRequest = buildPut(context, url, requestBody, httpHeaders, settings, useCache);
		return execute(httpRequest);
	}

	/**
	 * Executa um método POST
	 * @param settings @see HttpRequestConfig
	 */
	public ServerResponse post(final Context context, final String url, final String requestBody, final Map<String, String> httpHeaders, final HttpRequestConfig settings) {
		HttpRequestBase httpRequest = buildPost(context, url, requestBody, httpHeaders, settings);
		return execute(httpRequest);
	}

	/**
	 * Builder para o método GET
	 */
	public HttpRequestBase buildGet(final Context context, final String url,
			final Map<String, String> httpHeaders,
			final HttpRequestConfig settings, final boolean useCache, 
            final Class<? extends ValueParser> beanClass) {

		AppLog.init(context);

		// These fields are read later by execute and its helpers; interleaving builds on one
		// instance overwrites them.
		this.context = context;
		setSettings(settings);
		this.useCache = useCache;
        // Only buildGet sets a parser class; the PUT, POST and DELETE builders clear it.
        this.beanClass = beanClass;
        
		HttpRequestBase httpRequest = new HttpGet(url);
        this.addHeaders(httpHeaders, httpRequest);
        // This runs after addHeaders and setHeader replaces a same-name header, so any User-Agent
        // passed in httpHeaders is overwritten by the resolved one.
        this.setUserAgentHeader(context, httpRequest);
        
        return httpRequest;
	}

	/**
	 * Builder para o método PUT
	 */
	public HttpRequestBase buildPut(final Context context, final String url,
			final String requestBody, final Map<String, String> httpHeaders,
			final HttpRequestConfig settings, final boolean useCache) {

		this.context = context;
		setSettings(settings);
		this.useCache = useCache;

		this.beanClass = null;
		HttpPut httpRequest = new HttpPut(url);

        this.setBody(requestBody, httpRequest);
        this.addHeaders(httpHeaders, httpRequest);
        this.setUserAgentHeader(context, httpRequest);

		return httpRequest;
	}

	/**
	 * Builder para o método POST
	 */
	public HttpEntityEnclosingRequestBase buildPost(final Context context, final String url,
            final String requestBody, final Map<String, String> httpHeaders,
            final HttpRequestConfig settings) {

		this.context = context;
		// Unlike buildGet and buildPut, useCache is not assigned here.
		setSettings(settings);

        this.beanClass = null;
        HttpEntityEnclosingRequestBase httpRequest = new HttpPost(url);
        
        this.setBody(requestBody, httpRequest);
        this.addHeaders(httpHeaders, httpRequest);
        this.setUserAgentHeader(context, httpRequest);

        return httpRequest;
	}

	/**
	 * Builds a DELETE with headers only; like buildPost, it keeps the previous useCache value.
	 */
	public HttpRequestBase buildDelete(final Context context, final String url,
			final Map<String, String> httpHeaders,
			final HttpRequestConfig settings) {

		this.context = context;
		setSettings(settings);

		this.beanClass = null;
		HttpRequestBase httpRequest = new HttpDelete(url);
        this.addHeaders(httpHeaders, httpRequest);
        this.setUserAgentHeader(context, httpRequest);

        return httpRequest;
	}
	
	/**
	 * Executer para qualquer método do HTTP
	 */
	public ServerResponse execute(HttpRequestBase requestBase) {
		ServerResponse serverResponse = null;
        String requestUrl = requestBase.getURI().toString();
        AppLog.logDebug(TAG, "---------- ANTES >>> URL: " + requestUrl);
        
		try {
			BasicHttpContext httpContext = new BasicHttpContext();
			HttpClient moHttpClient;
			
			// Both branches take the client from the factory and apply credentials and redirect
			// settings. The cache branch then wraps it in a CachingHttpClient backed by files
			// under the app cache directory.
			if (useCache) {
				moHttpClient = HttpClientFactory.getInstance().getClient(context);
				configureCredentials(moHttpClient);
				configureRedirects(moHttpClient);
				CachingHttpClient cachingHttpClient = createCachingClient(moHttpClient);
				serverResponse = executeWithNetworkCheck(requestBase, cachingHttpClient, httpContext, true);
			} else {
				moHttpClient = HttpClientFactory.getInstance().getClient(context);	
				configureCredentials(moHttpClient);
				configureRedirects(moHttpClient);
				// The cast requires the factory to return a DefaultHttpClient; otherwise the
				// ClassCastException is caught below and an empty response is returned.
				serverResponse = executeWithNetworkCheck(requestBase, (DefaultHttpClient) moHttpClient, httpContext, false);
			}

		} catch (IOException e) {
			AppLog.logErrorThrowable(TAG, e.getMessage(), e);
		} catch (Exception e) {
			AppLog.logErrorThrowable(TAG, e.getMessage(), e);
		} finally {
			// The finally block guarantees a non-null response and always overwrites statusMessage
			// with the request URL, so it never holds the server's reason phrase.
			serverResponse = serverResponse != null ? serverResponse : new ServerResponse();
			serverResponse.statusMessage = requestUrl;
		}
		
		AppLog.logFeatureDebug(TAG, context.getString(StringResources.httprequest_log_key_request_and_response), "----------- RESPONSE ------------");
		AppLog.logFeatureDebug(TAG, context.getString(StringResources.httprequest_log_key_request_and_response), "---- RESPONSE requestURL: " + serverResponse.statusMessage);
		
		String messageStatus = "";
		// The negative codes are set locally by executeWithNetworkCheck; this switch only adds
		// their label to the log line.
		switch (serverResponse.statusCode) {
		case -1001:
			messageStatus = "---- statusCode: " + serverResponse.statusCode
					+ " [HTTP_CONECTION_OUT]";
			break;
		case -1002:
			messageStatus = "---- statusCode: " + serverResponse.statusCode
					+ " [HTTP_OK_CACHED_CONTENT_WITHOUT_CONNECTION]";
			break;
		case -1003:
			messageStatus = "---- statusCode: " + serverResponse.statusCode
					+ " [HTTP_OK_CACHED_CONTENT_WITH_CONNECTION]";
			break;
		case -1101:
			messageStatus = "---- statusCode: " + serverResponse.statusCode
					+ " [HTTP_ERROR_INVALID_URL]";
			break;
		default:
			messageStatus = "---- statusCode: " + serverResponse.statusCode;
		}
		
		AppLog.logFeatureDebug(TAG, context.getString(StringResources.httprequest_log_key_request_and_response), messageStatus);
		if (serverResponse.headers != null) {
			for (String headerKey : serverResponse.headers.keySet()) {
				AppLog.logFeatureDebug(TAG, context.getString(StringResources.httprequest_log_key_request_and_response), "---- RESPONSE headers: [" + headerKey + "] : " + serverResponse.headers.get(headerKey));
			}
		}
		
		if (serverResponse.body != null) {
			// readBody ends each line with "\n", so a body "a\nb\n" is logged as the two lines "a"
			// and "b".
			String[] lines = serverResponse.body.split("\\n");
			for (String line : lines)
				AppLog.logFeatureDebug(TAG, context.getString(StringResources.httprequest_log_key_request_and_response), "---- data: " + line);
		}
		
		AppLog.logFeatureDebug(TAG, context.getString(StringResources.httprequest_log_key_request_and_response), "\n");

		return serverResponse;
	}
	
	/**
	 * Executar a request e verifica se tem network antes
	 */
	private ServerResponse executeWithNetworkCheck(HttpRequestBase requestBase, HttpClient moHttpClient, HttpContext httpContext, boolean useCache) throws IOException {
		ServerResponse serverResponse;
		// When offline with caching on, the request still goes through the caching client so a
		// stored entry can answer it. On success the status becomes -1002; an IOException means
		// nothing was cached and yields -1001.
		if (useCache) {
			if (NetworkUtil.isNetworkAvailable(this.context)) {
				serverResponse = executeRequest(requestBase, moHttpClient, httpContext);
			} else {
				try {
					serverResponse = executeRequest(requestBase, moHttpClient, httpContext);
					serverResponse.statusCode = -1002;
					AppLog.logDebug(TAG,"Sem conexão de internet, conteúdo recuperado no cache.");
				} catch (IOException e) {
					serverResponse = errorResponse(-1001);
					AppLog.logDebug(TAG,"Sem conexão de internet, conteúdo não encontrado no cache.");
				}
			}
		} else {
			// Without cache, an offline device gets -1001 without the client being called. When
			// online, an IOException propagates up to execute.
			if (!NetworkUtil.isNetworkAvailable(this.context)) {
				serverResponse = errorResponse(-1001);
			} else {
				serverResponse = executeRequest(requestBase, moHttpClient, httpContext);
			}
		}
		
		return serverResponse;
	}

	private ServerResponse executeRequest(HttpRequestBase requestBase, HttpClient moHttpClient, HttpContext httpContext) throws IOException {
		return parseResponse(performRequest(moHttpClient, httpContext, requestBase), requestBase);
	}

	private ServerResponse parseResponse(HttpResponse httpResponse, HttpRequestBase requestBase) throws IOException {
		ServerResponse serverResponse = new ServerResponse();
        Map<String, String> requestHeaders = new HashMap<String, String>();
        // Request headers are copied only so the Accept header can choose how the reply is read.
        copyHeaders(requestBase.getAllHeaders(), requestHeaders);
        Map<String, String> responseHeaders = new HashMap<String, String>();
        copyHeaders(httpResponse.getAllHeaders(), responseHeaders);
		serverResponse.statusCode = httpResponse.getStatusLine().getStatusCode();
        serverResponse.headers = responseHeaders;
        
        // An Accept such as "image/png" yields a buffered stream and leaves body null; any other
        // or missing Accept reads the entity as text.
        if (requestHeaders != null && requestHeaders.get("Accept") != null && requestHeaders.get("Accept").startsWith("image/")) {
        	serverResponse.stream = getImageStream(httpResponse);
			AppLog.logFeatureDebug(TAG, context.getString(StringResources.httprequest_log_key_request_and_response), "---- inputStream: " + serverResponse.stream + "\n\n");
        } else {
			serverResponse.body = readBody(httpResponse);
        	// Parsing runs only for status 200 with a parser class set, and the class needs an
        	// accessible no-argument constructor. An instantiation failure is logged and parser
        	// stays null, while an exception thrown by parse itself propagates to execute.
        	if (serverResponse.statusCode == 200 && beanClass != null) {
        		try {
					serverResponse.parser = this.beanClass.newInstance().parse(serverResponse.body);
				} catch (InstantiationException e) {
					AppLog.logError(TAG, "Erro ao instanciar ParseableBean");
				} catch (IllegalAccessException e) {
					AppLog.logError(TAG, "Erro de acesso ilegal (reflection) ao tentar instanciar ParseableBean");
				}
        	}
        }

		return serverResponse;
	}

	/**
	 * Only the status code is set; body, headers and stream keep their ServerResponse defaults.
	 */
	private ServerResponse errorResponse(int statusCode) {
		ServerResponse serverResponse = new ServerResponse();
        serverResponse.statusCode =  statusCode;
		return serverResponse;
	}

    public HttpResponse performRequest(HttpClient httpclient, HttpContext httpContext, HttpRequestBase method) throws IOException {
		HttpResponse httpResponse;
        // Timeouts are written into this request's own params, so they apply per request rather
        // than to the shared client.
        setTimeouts(method.getParams(), settings.getConnectionTimeout(), settings.getSocketTimeout());
		// With keep-alive, a new persistent cookie store wrapped in DelegatingCookieStore is
		// placed under "http.cookie-store", so the client reads and stores cookies there. Without
		// it, the request runs with no context and no cookie store is attached from here.
		if (settings.isKeepAlive()) {
			NewPersistentCookieStore cookieStore = new NewPersistentCookieStore(context);
            httpContext.setAttribute("http.cookie-store",  new DelegatingCookieStore(this, cookieStore));
			httpResponse = httpclient.execute(method, httpContext);
		} else {
			httpResponse = httpclient.execute(method);
		}
        
        // Request headers are logged only for uncached requests.
        if (!useCache) {
			Header[] headers = method.getAllHeaders();
			AppLog.logRequestHeaders(TAG, context.getString(StringResources.httprequest_log_key_request_and_response), headers);
		}
        
		return httpResponse;
	}
	
	/**
	 * BufferedHttpEntity copies a streamed or unknown-length body into memory, so the returned
	 * stream can be read after the connection is released. A negative length yields null.
	 */
	private InputStream getImageStream(HttpResponse httpResponse) throws IOException {
		HttpEntity entity = httpResponse.getEntity();
		BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
		if (bufferedHttpEntity.getContentLength() >= 0) {
			return bufferedHttpEntity.getContent();
		}
		return null;
	}
	
	/**
	 * Both values are in milliseconds, and zero means no timeout in HttpConnectionParams.
	 */
	public void setTimeouts(HttpParams params, int timeout, int socketTimeout) {
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
	}
	
	private String readBody(HttpResponse httpResponse) throws IOException {
		BufferedReader reader;
			
		/* Get Content from HTTPResponse and download it to string */
		HttpEntity entity = httpResponse.getEntity();
		if (entity != null) {

			InputStream contentStream = entity.getContent();

			/*
			 * BufferedReader that uses character encoding (if needed) for an Response
			 */
			if (settings != null && (settings.getEncoding() != null)) {
				// Decodes with the configured encoding when one is set; otherwise
				// InputStreamReader uses the platform default charset.
				reader = new BufferedReader(new InputStreamReader(contentStream, settings.getEncoding()));
			} else {
				reader = new BufferedReader(new InputStreamReader(contentStream));
			}
			
			StringBuilder stringBuilder = new StringBuilder();

			/*
			 * Read the output
			 */
			String tmpStr = "";
			// readLine strips line terminators and each line is re-ended with "\n", so "a\r\nb"
			// becomes "a\nb\n" and a body without a final newline gains one.
			while ((tmpStr = reader.readLine()) != null) {
				stringBuilder.append(tmpStr + "\n");
			}
			contentStream.close();

			// Make sure the InputStream will be closed.
			if (!entity.isStreaming()) {
				entity.consumeContent();
			}

			return stringBuilder.toString();
		} else {
			// A reply with no entity gives a null body, which execute's body logging skips.
			return null;
		}
	}

	public void setUserAgentHeader(Context context, HttpRequestBase httpRequest) {
		String userAgentString = resolveUserAgent(context);
		httpRequest.setHeader("User-Agent", userAgentString);
		AppLog.logDebug(TAG, "User-Agent - " + userAgentString);
    }

    /**
     * Quando não temos user-agent salvo, cria um para ser usado
     * @return userAgentString
     */
    private String resolveUserAgent(Context context) {
        // A user agent saved in preferences under "pref_user_agent" is reused; a missing or empty
        // value triggers detection.
        String userAgentString = PrefsUtil.getString(context, "pref_user_agent", "");

        if (userAgentString == null || userAgentString.compareTo("") == 0) {
            // A WebView is created directly only when already on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                WebView webView = new WebView(context);
                userAgent = webView.getSettings().getUserAgentString();
            } else {
                // From a background thread with an Activity, UserAgentLoader is posted to the UI
                // thread and this thread sleeps in 500 ms steps until userAgent is non-null. The
                // field is shared, so a value left by an earlier detection on this instance also
                // ends the wait.
                if (context instanceof Activity) {
                    Thread thread = new Thread(new UserAgentLoader(this, context));
                    ((Activity) context).runOnUiThread(thread);
                    do {
                        SystemClock.sleep(500);
                    } while (userAgent == null);
                } else {
                    // Without an Activity there is no way to reach the UI thread here, so an empty
                    // string is saved, and the next call tries detection again.
                    userAgent = "";
                }
            }
            PrefsUtil.putString(context, "pref_user_agent", userAgent);
            userAgentString = userAgent;
        }

        return userAgentString;
    }
	
	/**
	 * A null or empty map adds nothing; setHeader replaces any header already present with the
	 * same name.
	 */
	public void addHeaders(final Map<String, String> httpHeaders, HttpRequestBase httpRequest) {
		if (httpHeaders != null && !httpHeaders.isEmpty()) {
			for (Map.Entry<String, String> header : httpHeaders.entrySet()) {
				httpRequest.setHeader(header.getKey(), header.getValue());
	        }
        }
	}
	
	/**
	 * Names map to single values, so with duplicate headers such as two Set-Cookie lines only the
	 * last value is kept.
	 */
	public void copyHeaders(final Header[] httpHeaders, Map<String, String> headerMap) {
		for (int i = 0; i < httpHeaders.length; i++) { 
			headerMap.put(httpHeaders[i].getName(), httpHeaders[i].getValue());
	    }
	}
	
	/**
	 * After setSettings, settings is never null on the builder paths, so the configured encoding
	 * branch is the one taken. If the encoding is unsupported, the error is logged and the request
	 * goes out with no entity.
	 */
	public void setBody(final String requestBody, HttpEntityEnclosingRequestBase httpRequest) {
		try {
			StringEntity stringEntity;
			if (settings != null) {
				stringEntity = new StringEntity(requestBody, settings.getEncoding());
			} else {
				stringEntity = new StringEntity(requestBody);		
			}
			httpRequest.setEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
			AppLog.logErrorThrowable(TAG, "Erro ao tentar enviar dados em PUT.", e);
        }
	}
	
	private CachingHttpClient createCachingClient(HttpClient client) {
        CacheConfig cacheConfig = new CacheConfig();
        // Stores at most 10000 entries and skips responses larger than 108192 bytes.
        cacheConfig.setMaxCacheEntries(10000);
        cacheConfig.setMaxObjectSizeBytes(108192);
        cacheConfig.setSharedCache(true);
        // Debug mode switches the cache from shared to private; otherwise it stays shared.
        if (settings != null && settings.isDebugEnabled()) {
        	cacheConfig.setSharedCache(!settings.isDebugEnabled());
        }

        File dir;
        // With cookies enabled, cache files go straight into the app cache directory; otherwise
        // they go into an "androidFramework" subdirectory, created if absent.
        if (settings.isCookiesEnabled()) {
            dir = context.getCacheDir();
        } else {
            dir = new File(context.getCacheDir(), "androidFramework");
            dir.mkdir();
        }

        PersistentFileResourceFactory resourceFactory = new PersistentFileResourceFactory(dir);
        PersistentHttpCacheStorage httpCacheStorage = new PersistentHttpCacheStorage(dir);
        return new CachingHttpClient(client, resourceFactory, httpCacheStorage, cacheConfig);
    }
	
	/**
	 * Whether redirects are followed comes from the current settings and is written into the
	 * client's params.
	 */
	private void configureRedirects(HttpClient client) {
		HttpClientParams.setRedirecting(client.getParams(), settings.isRedirectEnabled());
	}

    private void configureCredentials(HttpClient client) {
        // A credentials provider is installed only when the settings supply one, and this requires
        // the client to be a DefaultHttpClient.
        if (settings.getCredentialsProvider() != null) {
            ((DefaultHttpClient) client).setCredentialsProvider(settings.getCredentialsProvider());
        }
    }

    /**
     * Volatile, so the write made on the UI thread by UserAgentLoader is seen by the thread
     * polling in resolveUserAgent.
     */
    volatile String userAgent;

}
