/*
 * Runnable that loads the cached string for a URL and posts it to a CacheHandler, which then
 * starts the network request. The key is the MD5 of the URL, so the same URL always maps to the
 * same entry.
 */
package br.com.bellalio.http.task;

import android.content.Context;
import android.os.Message;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.StringResources;
import br.com.bellalio.http.callback2.CacheHandler;
import br.com.bellalio.cache.persistent.CacheLayer;
import br.com.bellalio.cache.keys.Md5Util;

import java.io.IOException;

public class CacheReader implements Runnable {

	private static final String tag = CacheReader.class.getSimpleName();

	private CacheLayer cacheLayer;
	private CacheHandler handler;
	private Context context;
	private String url;
	
	private String result;

	public CacheReader(CacheLayer cacheLayer, CacheHandler handler, Context context, String url) {
		this.cacheLayer = cacheLayer;
		this.handler = handler;
		this.context = context;
		this.url = url;
	}

	@Override
	public void run() {
		// With a null cache layer the method returns without posting, so the handler, and the
		// fetch it starts, is not reached from here.
		if (cacheLayer != null) {
			try {
				result = cacheLayer.load(context, Md5Util.md5(url));
				AppLog.logFeatureDebug(tag, context.getString(StringResources.httprequest_log_key_cache_layer),
						"--------------- Cache recuperado para a url: " + url);
				AppLog.logFeatureDebug(tag, context.getString(StringResources.httprequest_log_key_cache_layer),
						"--------------- Conte\u00fado do cache: " + result);
			} catch (IOException exception) {
				AppLog.logFeatureError(tag, context.getString(StringResources.httprequest_log_key_cache_layer),
						"--------------- N\u00e3o existe cache para a url: " + url + " Erro: " + exception);
			} finally {
				// Posting in finally means a failed read still reaches the handler. result then
				// keeps its earlier value, null on a first run, so normally only the network fetch
				// follows.
				Message msg = new Message();
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}
	}

}
