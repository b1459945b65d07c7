/*
 * Blocking GETs for media lists, keyword search and the download feed. Each method resolves the
 * URL and auth headers from AppStoreApplication at call time and passes the shared connection
 * config to HttpRequester.getWithSettings. It also passes the bean class the response should be
 * parsed into.
 */
package br.com.bellalio.appstore.service.http;

import android.content.Context;

import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.net.cache.HttpRequester;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.model.FacebookResponseBean;
import br.com.bellalio.appstore.model.MediaResponseBean;

/**
 * Synchronous counterpart of the async facades. Each method returns its ServerResponse directly, so
 * the caller waits for the response and must not be on the main thread.
 */
public class AppSyncHttpFacade {

	private static final int mTimeOut = 60000;
	private static final String mCharset = "UTF-8";

	private final HttpRequestConfig mConnectionConfig;
	private final Context mContext;

	public AppSyncHttpFacade(final Context context) {
		mContext = context;
		// The config is built once per instance, while the requester is created fresh on each
		// call.
		mConnectionConfig = loadConfiguration();
	}

	private HttpRequestConfig loadConfiguration() {
		HttpRequestConfig mConnectionConfig = new HttpRequestConfig();
		mConnectionConfig.setSocketTimeout(mTimeOut);
		mConnectionConfig.setConnectionTimeout(mTimeOut);
		mConnectionConfig.setEncoding(mCharset);
		return mConnectionConfig;
	}

	public ServerResponse getMediaList(String category, int page, int size) {
		// A new HttpRequester is created per call, and only the connection config is shared
		// across calls.
		return new HttpRequester().getWithSettings(mContext, AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().providesWebServiceApi().getUrlMediaList(
				category, page, size),
				AppStoreApplication
				.getInstance().getRestFactory()
				.providesRestAdapter().getAuthHeaders(),
				mConnectionConfig,
				MediaResponseBean.class);
	}

	/**
	 * Same shape as getMediaList, but the URL is built from the keyword along with page and size.
	 */
	public ServerResponse getMediaListByKeyword(String keyword, int page,
			int size) {
		return new HttpRequester().getWithSettings(mContext, AppStoreApplication
				.getInstance()
				.getRestFactory()
				.providesRestAdapter()
				.providesWebServiceApi()
				.getUrlMediaListByKeyword(
						keyword, page, size), AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().getAuthHeaders(),
				mConnectionConfig,
				MediaResponseBean.class);
	}

	/**
	 * The feed response is parsed as FacebookResponseBean, whereas the two media methods above use
	 * MediaResponseBean.
	 */
	public ServerResponse getFeedDownload(String frontendType,
			int page, int maxResults) {
		return new HttpRequester().getWithSettings(mContext,
				AppStoreApplication.getInstance().getRestFactory()
				.providesRestAdapter().providesWebServiceApi()
				.getUrlFeed(frontendType, page, maxResults),
				AppStoreApplication
						.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig,
						FacebookResponseBean.class);
	}

}
