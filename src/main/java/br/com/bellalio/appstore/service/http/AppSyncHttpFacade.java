package br.com.bellalio.appstore.service.http;

import android.content.Context;

import br.com.bellalio.net.http.core.ConnectionConfig;
import br.com.bellalio.net.result.HttpResult;
import br.com.bellalio.net.sync.SyncHttpFacade;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.model.FacebookResponseBean;
import br.com.bellalio.appstore.model.MediaResponseBean;

/**
 * Synchronous counterpart of the async facades. Each method returns its HttpResult directly, so
 * the caller waits for the response and must not be on the main thread.
 */
public class AppSyncHttpFacade {

	private static final int mTimeOut = 60000;
	private static final String mCharset = "UTF-8";

	private final ConnectionConfig mConnectionConfig;
	private final Context mContext;

	public AppSyncHttpFacade(final Context context) {
		mContext = context;
		mConnectionConfig = loadConfiguration();
	}

	private ConnectionConfig loadConfiguration() {
		ConnectionConfig mConnectionConfig = new ConnectionConfig();
		mConnectionConfig.setReadTimeout(mTimeOut);
		mConnectionConfig.setConnectTimeout(mTimeOut);
		mConnectionConfig.setCharset(mCharset);
		return mConnectionConfig;
	}

	public HttpResult getMediaList(String category, int page, int size) {
		// A new SyncHttpFacade is created per call, and only the connection config is shared
		// across calls.
		return new SyncHttpFacade().get(mContext, AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().providesWebServiceApi().getUrlMediaList(
				category, page, size),
				AppStoreApplication
				.getInstance().getRestFactory()
				.providesRestAdapter().getAuthHeaders(),
				mConnectionConfig,
				MediaResponseBean.class);
	}

	public HttpResult getMediaListByKeyword(String keyword, int page,
			int size) {
		return new SyncHttpFacade().get(mContext, AppStoreApplication
				.getInstance()
				.getRestFactory()
				.providesRestAdapter()
				.providesWebServiceApi()
				.getUrlMediaListByKeyword(
						keyword, page, size), AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().getAuthHeaders(),
				mConnectionConfig,
				MediaResponseBean.class);
	}

	public HttpResult getFeedDownload(String frontendType,
			int page, int maxResults) {
		// The feed response is parsed as FacebookResponseBean, not as MediaResponseBean.
		return new SyncHttpFacade().get(mContext,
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
