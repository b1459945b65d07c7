/*
 * Hands out Apache HttpClient instances. A boolean resource chooses the mode; when that resource
 * is missing, the mode defaults to singleton. In singleton mode every call returns one lazily
 * built, pooled client; otherwise each call returns a new DefaultHttpClient. Both getInstance and
 * getClient check for null, lock, then check again, so their single object is created once.
 */
package br.com.bellalio.http.client;

import android.content.Context;
import android.content.res.Resources;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.LayoutResources;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {

	private static final String tag = HttpClientFactory.class.getSimpleName();

	private HttpClient client;

	private static HttpClientFactory instance = null;

	private HttpClientFactory() {
	}

	public static HttpClientFactory getInstance() {
		if (instance == null) {

			synchronized (HttpClientFactory.class) {
				if (instance == null) {
					instance = new HttpClientFactory();
				}
			}
		}
		return instance;
	}

	public HttpClient getClient(Context context) {
		HttpClient httpClient;

		// The resource is reread on every call. The shared client is built on the first
		// singleton-mode call and reused afterwards.
		if (this.isSingleton(context)) {
			if (this.client == null) {
				synchronized (this) {
					if (this.client == null) {
						this.client = this.createClient();
					}
				}
			}
			httpClient = this.client;

		} else {
			httpClient = new DefaultHttpClient();
		}

		return httpClient;
	}

	private boolean isSingleton(Context context) {
		boolean isSingleton;

		try {
			isSingleton = context.getResources().getBoolean(LayoutResources.mcare_android_http_client_singleton);

		} catch (Resources.NotFoundException nfe) {
			AppLog.logErrorThrowable(tag, "Error Finding The File That Defines The String AndroidHttpClient is a Singleton", nfe);
			// With the flag resource absent, the shared client is chosen.
			isSingleton = true;
		}

		return isSingleton;

	}

	/**
	 * Builds an HTTP/1.1 client with UTF-8 content charset, http on port 80 and https on port 443,
	 * over ThreadSafeClientConnManager, so one instance can serve concurrent requests. Any
	 * exception during setup falls back to a plain DefaultHttpClient.
	 */
	private HttpClient createClient() {
		HttpClient httpClient;

		try {
			// Platform trust store and default hostname verification
			SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sslFactory, 443));

			ClientConnectionManager clientConnection = new ThreadSafeClientConnManager(params, registry);

			httpClient = new DefaultHttpClient(clientConnection, params);

		} catch (Exception e) {

			AppLog.logErrorThrowable(tag, "Error When Trying To Create a Custom HttpClient", e);
			AppLog.logErrorThrowable(tag, "Rreturning The ClientHttp Default", e);
			httpClient = new DefaultHttpClient();
		}

		return httpClient;
	}

}
