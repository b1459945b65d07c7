/*
 * Main-thread receiver for the outcome of a cache read. It first hands any cached string to the
 * cache listener, then starts the network fetch with the URL, params, config and refresh flag
 * captured at construction.
 */
package br.com.bellalio.http.callback2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.http.async.HttpRequestExecutor;
import br.com.bellalio.http.callback.CacheResponseListener;

import java.util.Map;

public class CacheHandler extends Handler {

	private HttpRequestExecutor fetcher;
	private CacheResponseListener cacheListener;
	private Context context;
	private HttpRequestConfig callback;
	private Map<String, String> params;
	private String url;
	private boolean refresh;

	public CacheHandler(HttpRequestExecutor fetcher, CacheResponseListener cacheListener, Context context, String url,
			Map<String, String> params, HttpRequestConfig callback, boolean refresh) {
		this.fetcher = fetcher;
		this.cacheListener = cacheListener;
		this.context = context;
		this.callback = callback;
		this.params = params;
		this.url = url;
		this.refresh = refresh;
	}

	@Override
	public void handleMessage(Message message) {
		// The message object is the string CacheReader loaded, or null when nothing was read. Null
		// skips the cache callback but not the fetch, so a cache hit is still followed by a
		// request for fresh data.
		String cachedContent = (String) message.obj;
		if (cachedContent != null) {
			cacheListener.onCacheSuccess(cachedContent);
		}
		fetcher.get(context, url, params, callback, refresh);
	}
}
