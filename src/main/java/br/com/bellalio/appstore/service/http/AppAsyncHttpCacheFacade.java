/*
 * Sends GET requests through CacheAwareResponseListener backed by a PreferencesCacheLayer, so
 * results pass through the cache layer before reaching the CacheResponseListener given to the
 * constructor. Each load method asks AppStoreApplication's rest factory for the endpoint URL and
 * the auth headers at call time. It then hands them, with one connection config built per
 * instance, to the cache-aware listener. The static clearAllCachedData works on its own, without
 * an instance, and wipes both the library's cache files and the WebView cache.
 */
package br.com.bellalio.appstore.service.http;

import android.content.Context;
import android.webkit.WebView;

import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.http.async.cache.CacheAwareResponseListener;
import br.com.bellalio.cache.persistent.PreferencesCacheLayer;
import br.com.bellalio.cache.keys.CacheFiles;
import br.com.bellalio.appstore.AppStoreApplication;

public class AppAsyncHttpCacheFacade {

	private final CacheAwareResponseListener mAsyncHttpCacheLayerFacade;

	/**
	 * The same value is used for both the socket and the connection timeout.
	 */
	private static final int mTimeOut = 60000;
	private static final String mCharset = "UTF-8";

	private final HttpRequestConfig mConnectionConfig;
	private final Context mContext;

	public AppAsyncHttpCacheFacade(final CacheResponseListener clientCache,
			final Context context) {
		mContext = context;
		// Built once here and shared by every request from this instance, so a change to it would
		// affect all of them.
		mConnectionConfig = loadConfiguration();
		// The PreferencesCacheLayer is created per facade instance and passed in together with the
		// client's listener.
		mAsyncHttpCacheLayerFacade = new CacheAwareResponseListener(mContext,
				clientCache,
				new PreferencesCacheLayer());
	}

	private HttpRequestConfig loadConfiguration() {
		HttpRequestConfig mConnectionConfig = new HttpRequestConfig();
		mConnectionConfig.setSocketTimeout(mTimeOut);
		mConnectionConfig.setConnectionTimeout(mTimeOut);
		mConnectionConfig.setEncoding(mCharset);
		return mConnectionConfig;
	}

	public void loadMediaList(String category) {
		// URL and headers are looked up on each call, so updated auth headers apply to the next
		// request without rebuilding the facade.
		mAsyncHttpCacheLayerFacade.get(mContext,
				AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlMediaList(category),
				AppStoreApplication.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
				mConnectionConfig);
	}

	public void loadMediaList(String category, int page, int size,
			boolean getFreeOnly) {
		mAsyncHttpCacheLayerFacade.get(mContext,
				AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlMediaList(category, page, size, getFreeOnly),
				AppStoreApplication.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
				mConnectionConfig);
	}

	public void loadMediaList(String category, int page) {
		mAsyncHttpCacheLayerFacade.get(mContext,
				AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlMediaList(category, 0, page),
				AppStoreApplication.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
				mConnectionConfig);
	}

	public void loadCategoryList() {
		mAsyncHttpCacheLayerFacade.get(mContext,
				AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlCategoryList(),
				AppStoreApplication.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
				mConnectionConfig);
	}

	public void loadHighLights(String category) {
		mAsyncHttpCacheLayerFacade.get(mContext,
				AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlHighLights(category),
				AppStoreApplication.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
				mConnectionConfig);
	}

	/**
	 * This call goes through the cache layer, unlike the method of the same name in
	 * AppAsyncHttpFacade, which uses the same URL without it.
	 */
	public void getMyAppsList() {
		mAsyncHttpCacheLayerFacade.get(mContext,
				AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi().getUrlMyDownloads(),
				AppStoreApplication.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
				mConnectionConfig);
	}

	public void loadFeedDownload(String frontendType, int page, int maxResults) {
		mAsyncHttpCacheLayerFacade.get(mContext,
				AppStoreApplication.getInstance().getRestFactory()
						.providesRestAdapter().providesWebServiceApi()
						.getUrlFeed(frontendType, page, maxResults),
				AppStoreApplication.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
				mConnectionConfig);
	}

	public void getFaqList() {
		mAsyncHttpCacheLayerFacade.get(mContext,
				AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlFaqList(),
				AppStoreApplication.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
				mConnectionConfig);
	}

	public void getReportErrorOptionList() {
		mAsyncHttpCacheLayerFacade.get(mContext,
				AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlReportErrorOptionList(),
				AppStoreApplication.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
				mConnectionConfig);
	}

	/**
	 * 
	 * <p>
	 * 1. Clear the network library cache.
	 * <p>
	 * 2. Clear WebViews Cache.
	 * <p>
	 * 
	 */
	public static void clearAllCachedData() {
		// The application context is used so clearing does not depend on any activity's lifetime.
		Context appContext = AppStoreApplication.getInstance()
				.getApplicationContext();

		// 1. clear the network library cache
		CacheFiles.clearCacheFiles(appContext);

		// 2. clear WebView Data
		WebView webView = new WebView(AppStoreApplication.getInstance()
				.getApplicationContext());
		// A throwaway WebView is enough because WebView's cache is shared by the whole
		// application, and true also removes the cached files on disk. Creating a WebView needs
		// the main thread, so this method must be called there.
		webView.clearCache(true);

	}

}
