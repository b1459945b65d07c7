/*
 * Wraps the app's REST endpoints as asynchronous GET, POST, PUT and DELETE calls on one
 * HttpRequestExecutor. Each method resolves its URL and the auth headers from
 * AppStoreApplication's rest factory at call time. Most share the instance's connection config,
 * while the two private-home posts build their own config from a caller-given timeout. Request
 * bodies come from a bean's getJson, or are an empty string for endpoints whose parameters all
 * travel in the URL.
 */
package br.com.bellalio.appstore.service.http;

import android.content.Context;

import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.http.async.HttpRequestExecutor;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.model.CreditCardBean;
import br.com.bellalio.appstore.model.CreditCardListResponseBean;
import br.com.bellalio.appstore.model.CustomDeviceDataBean;
import br.com.bellalio.appstore.model.DownloadEventBean;
import br.com.bellalio.appstore.model.MediaResponseBean;
import br.com.bellalio.appstore.model.MsisdnBean;
import br.com.bellalio.appstore.model.ReportErrorBean;
import br.com.bellalio.appstore.model.SuggestionBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Fire-and-forget HTTP calls through HttpRequestExecutor. Responses reach the HttpResponseListener given
 * to the constructor. Calls that pass a bean class ask the library to parse into that type, and
 * the others do not.
 */
public class AppAsyncHttpFacade {

	/**
	 * One executor per facade instance, bound to the listener passed to the constructor, so all
	 * calls from this facade report to that same listener.
	 */
	private final HttpRequestExecutor mAsyncHttpFacade;

	private static final int mTimeOut = 60000;
	private static final String mCharset = "UTF-8";

	private final HttpRequestConfig mConnectionConfig;
	private final Context mContext;

	public AppAsyncHttpFacade(final HttpResponseListener clientConnection,
			final Context context) {
		mContext = context;
		// Shared by every method except the two getPrivateHomeAndPostInfo overloads.
		mConnectionConfig = loadConfiguration();
		mAsyncHttpFacade = new HttpRequestExecutor(
				clientConnection);
	}

	private HttpRequestConfig loadConfiguration() {
		HttpRequestConfig mConnectionConfig = new HttpRequestConfig();
		mConnectionConfig.setSocketTimeout(mTimeOut);
		mConnectionConfig.setConnectionTimeout(mTimeOut);
		mConnectionConfig.setEncoding(mCharset);
		return mConnectionConfig;
	}

	public void loadMediaListByKeyword(String keyworld) {
		mAsyncHttpFacade
				.get(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlMediaListByKeyword(keyworld), AppStoreApplication
						.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig, MediaResponseBean.class);
	}

	public void loadMedia(String mediaID) {
		mAsyncHttpFacade
				.get(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlMediaURL(mediaID), AppStoreApplication
						.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig, MediaResponseBean.class);
	}

	/**
	 * The pin is carried in the URL, so the PUT body is an empty string.
	 */
	public void sendMyAccountRenew(String pin) {
		mAsyncHttpFacade
				.put(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlAccountRenew(pin), "", AppStoreApplication
						.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	public void loadPublicHome() {
		mAsyncHttpFacade
				.get(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlPublicHome(), AppStoreApplication.getInstance()
						.getRestFactory().providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	/**
	 * This local config shadows the field, and the caller's timeout is set as both socket and
	 * connection timeout; with timeOut 30000 both become 30000. Only these two settings are made
	 * on it.
	 */
	public void getPrivateHomeAndPostInfo(int timeOut, String jsonBody) {
		HttpRequestConfig mConnectionConfig = new HttpRequestConfig();
		mConnectionConfig.setSocketTimeout(timeOut);
		mConnectionConfig.setConnectionTimeout(timeOut);
		mAsyncHttpFacade
				.post(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlPrivateHome(), jsonBody, AppStoreApplication
						.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(), mConnectionConfig);
	}

	/**
	 * Same endpoint and per-call timeout as the overload above, but with extra headers merged into
	 * the auth headers.
	 */
	public void getPrivateHomeAndPostInfo(HashMap<String, String> addedHeaders,
			int timeOut, String jsonBody) {
		HttpRequestConfig mConnectionConfig = new HttpRequestConfig();
		mConnectionConfig.setSocketTimeout(timeOut);
		mConnectionConfig.setConnectionTimeout(timeOut);
		Map<String, String> allHeaders = AppStoreApplication.getInstance()
				.getRestFactory().providesRestAdapter().getAuthHeaders();
		// On a key collision the entry from addedHeaders replaces the auth header value, and a
		// null addedHeaders makes putAll throw a NullPointerException before any request is sent.
		allHeaders.putAll(addedHeaders);
		mAsyncHttpFacade
				.post(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlPrivateHome(), jsonBody, allHeaders,
						mConnectionConfig);
	}

	public void getUserToken() {
		mAsyncHttpFacade
				.get(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlUserToken(), AppStoreApplication.getInstance()
						.getRestFactory().providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	/**
	 * Subscribing uses PUT with an empty body. unsubscription below targets the same URL with
	 * DELETE.
	 */
	public void putSubscription() {
		mAsyncHttpFacade
				.put(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlSubscription(), "", AppStoreApplication
						.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);

	}

	public void unsubscription() {
		mAsyncHttpFacade
				.delete(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlSubscription(), AppStoreApplication.getInstance()
						.getRestFactory().providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);

	}

	/**
	 * Both media id and score go into the URL, and the POST body is empty.
	 */
	public void rate(String mediaID, int score) {
		mAsyncHttpFacade
				.post(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getRateURL(mediaID, score), "", AppStoreApplication
						.getInstance().getRestFactory()
						.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	/**
	 * Asks for the response to be parsed into CreditCardListResponseBean.
	 */
	public void getCreditCardList() {
		mAsyncHttpFacade
				.get(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlCreditCard(), AppStoreApplication.getInstance()
						.getRestFactory().providesRestAdapter().getAuthHeaders(),
						mConnectionConfig, CreditCardListResponseBean.class);
	}

	public void requestSmsAuth(MsisdnBean msisdnBean) {
		mAsyncHttpFacade
				.post(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlSMSFromSender(),
						msisdnBean.getJson(), AppStoreApplication.getInstance()
								.getRestFactory().providesRestAdapter()
								.getAuthHeaders(), mConnectionConfig);
	}

	/**
	 * The card id is in the URL, so the POST body is empty.
	 */
	public void postUpdatePayment(String creditCardId) {
		mAsyncHttpFacade
				.post(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlCreditCardUpdatePayment(creditCardId), "",
						AppStoreApplication.getInstance().getRestFactory()
								.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	/**
	 * PUT to the credit card URL adds a card, while postConfirmCreditCard POSTs the same JSON to
	 * the same URL; only the HTTP method tells the two apart.
	 */
	public void putAddCreditCard(CreditCardBean creditCardBean) {
		mAsyncHttpFacade
				.put(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlCreditCard(), creditCardBean.getJson(),
						AppStoreApplication.getInstance().getRestFactory()
								.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	public void postConfirmCreditCard(CreditCardBean creditCardBean) {
		mAsyncHttpFacade
				.post(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlCreditCard(), creditCardBean.getJson(),
						AppStoreApplication.getInstance().getRestFactory()
								.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	public void postSubmitSuggestion(SuggestionBean suggestionBean) {
		mAsyncHttpFacade
				.post(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlSubmitSuggestion(), suggestionBean.getJson(),
						AppStoreApplication.getInstance().getRestFactory()
								.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	/**
	 * The request body is the device data bean's JSON, posted to the device-data URL.
	 */
	public void postSubmitApptentiveData(
			CustomDeviceDataBean customDeviceDataBean) {
		mAsyncHttpFacade
				.post(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlSubmitDeviceData(),
						customDeviceDataBean.getJson(), AppStoreApplication
								.getInstance().getRestFactory()
								.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	public void postSubmitReportError(ReportErrorBean reportErrorBean) {
		mAsyncHttpFacade
				.post(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlSubmitReportError(), reportErrorBean.getJson(),
						AppStoreApplication.getInstance().getRestFactory()
								.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	public void getConfiguration() {
		mAsyncHttpFacade
				.get(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlSettings(), AppStoreApplication.getInstance()
						.getRestFactory().providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	/**
	 * Same URL as the cache facade's getMyAppsList, but sent straight to the executor without
	 * passing through any cache layer.
	 */
	public void getMyAppsList() {
		mAsyncHttpFacade
				.get(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlMyDownloads(),
						AppStoreApplication.getInstance().getRestFactory()
								.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}

	/**
	 * Posts the download event bean's JSON to the download-event URL, using the shared config.
	 */
	public void postDownloadFinishEvent(DownloadEventBean downloadEventBean) {
		mAsyncHttpFacade
				.post(mContext, AppStoreApplication
						.getInstance()
						.getRestFactory()
						.providesRestAdapter()
						.providesWebServiceApi()
						.getUrlSubmitDownloadEvent(),
						downloadEventBean.getJson(), AppStoreApplication
								.getInstance().getRestFactory()
								.providesRestAdapter().getAuthHeaders(),
						mConnectionConfig);
	}
}
