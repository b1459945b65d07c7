/*
 * Configures and starts one asynchronous polling call on a shared RestAdapter.Builder. headers
 * installs an interceptor, servicePath and callback set the path and callback, and build creates a
 * WebServiceRestApi and passes both to getPolling. The path and callback must be set before build,
 * which throws otherwise.
 */
package br.com.prinevo.polling;

import br.com.prinevo.polling.webservice.WebServiceRestApi;
import br.com.bellalio.log.AppLog;

import java.util.Map;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RequestInterceptor.RequestFacade;
import retrofit.RestAdapter;

public class Request {

	private static final String TAG = Request.class.getSimpleName();

	private final Polling mSingleton;

	private String mPathService;

	private final RestAdapter.Builder mRestAdapterBuilder;

	private Callback mCallback;

	private RequestInterceptor mRequestInterceptor;

	public Request(RestAdapter.Builder restAdapterBuilder,
			RequestInterceptor requestInterceptor) {
		// Copied at construction, so servicePath(int) fails with a null reference if
		// Polling.getInstance has not run.
		mSingleton = Polling.mSingleton;
		mRestAdapterBuilder = restAdapterBuilder;
		mRequestInterceptor = requestInterceptor;

	}

	public Request headers(final Map<String, String> map) {

		if (map == null)
			throw new IllegalArgumentException("Headers Must Not Be Null.");

		AppLog.logDebug(TAG, "Setting The Headers in Request Interceptor!");

		// Sets the interceptor on the builder shared with Retrofit, so it applies to every adapter
		// built from it until replaced.
		mRestAdapterBuilder.setRequestInterceptor(setHeadersInRequestInterceptor(map));

		return this;
	}

	private RequestInterceptor setHeadersInRequestInterceptor(final Map<String, String> map) {
		// An interceptor passed to the constructor, or one made by an earlier call, is returned as
		// is, and this map is not attached.
		if (mRequestInterceptor == null) {
			mRequestInterceptor = new RequestInterceptor() {
				@Override
				public void intercept(RequestFacade requestFacade) {
					// The map is read on each request, so changes made to it after headers show up
					// in later requests.
					setHeaders(requestFacade, map);
				}
			};
		}

		return mRequestInterceptor;
	}

	final void setHeaders(RequestFacade request, final Map<String, String> map) {
		AppLog.logDebug(TAG, "Seeking All Headers To Be Used!");
		for (String key : map.keySet()) {
			String value = map.get(key);

			request.addHeader(key, value);

			AppLog.logDebug(TAG, "Header Setting, Key[ " + key
					+ "] Value [ " + value + " ]");
		}

	}

	public Request servicePath(final int resId) {

		// Rejects zero and negative ids before the resource lookup.
		if (resId <= 0)
			throw new IllegalStateException(
					"Resource ID Should Not Be Less Than Or Equal To Zero!");

		mPathService = mSingleton.mContext.getString(resId);

		return this;
	}

	public Request servicePath(final String path) {

		if (path == null)
			throw new IllegalArgumentException(
					"Service Path Must Not Be Null.");

		mPathService = path;

		return this;
	}

	public Request callback(final Callback callback) {

		if (callback == null)
			throw new IllegalArgumentException(
					"Callback Must Not Be Null.");

		mCallback = callback;

		return this;
	}

	public void build() {

		checkServicePath();

		WebServiceRestApi client = mRestAdapterBuilder.build().create(WebServiceRestApi.class);

		executeRequest(client);
	}

	private void checkServicePath() {

		if (mPathService == null)
			throw new IllegalArgumentException(
					"Server Comp Must Not Be Null.");
	}

	private void executeRequest(final WebServiceRestApi api) {

		// Checked after the adapter and API proxy are built, so a missing callback fails only at
		// this point.
		if (mCallback == null) {
			AppLog.logDebug(TAG, "Callback is Not Null!");
			throw new IllegalArgumentException("Callback most not be null!");
		}

		AppLog.logDebug(TAG, "Running Request!");

		api.getPolling(mPathService, mCallback);
	}
}
