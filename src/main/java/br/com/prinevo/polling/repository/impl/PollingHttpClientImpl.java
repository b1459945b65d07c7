/*
 * Wraps a Retrofit RestAdapter.Builder in a fluent client that sends one polling request to a
 * configurable service path. Endpoint, headers, converter and log level go straight into the
 * shared builder, while the service path and callback are kept in fields. Each setter rejects null
 * and returns this for chaining. getPollingData then builds an adapter from the builder, creates
 * the WebServiceRestApi proxy and passes the path and callback to getPolling, so servicePath and
 * callback must be set first.
 */
package br.com.prinevo.polling.repository.impl;

import br.com.prinevo.polling.repository.PollingHttpClient;
import br.com.prinevo.polling.webservice.WebServiceRestApi;
import br.com.bellalio.log.AppLog;

import java.util.Map;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.Endpoints;
import retrofit.RequestInterceptor;
import retrofit.RequestInterceptor.RequestFacade;
import retrofit.RestAdapter.Builder;
import retrofit.RestAdapter.LogLevel;
import retrofit.converter.Converter;

public class PollingHttpClientImpl implements PollingHttpClient {

    private static final String TAG = PollingHttpClientImpl.class.getSimpleName();
    /**
     * Supplied by the caller and changed by the setters; every getPollingData call builds from the
     * builder's current state.
     */
    private Builder mRestAdapterBuilder;
    private Callback mCallback;
    private RequestInterceptor mRequestInterceptor;
    private String mPathService;

    public PollingHttpClientImpl(Builder builder) {
        this.mRestAdapterBuilder = builder;
    }

    @Override
    public PollingHttpClient endpoint(final String pathServer) {
        // A string of only spaces, such as "  ", trims to length 0 and is rejected here before
        // Endpoints wraps it.
        if (pathServer == null || pathServer.trim().length() == 0) throw new NullPointerException("Endpoint must not be blank.");

        Endpoint endpoint = Endpoints.newFixedEndpoint(pathServer);
        return endpoint(endpoint);
    }

    @Override
    public PollingHttpClient endpoint(final Endpoint endpoint) {
        if (endpoint == null) throw new NullPointerException("Endpoint must not be null.");

        this.mRestAdapterBuilder.setEndpoint(endpoint);
        return this;
    }

    @Override
    public PollingHttpClient headers(final Map<String, String> headers) {
        // An empty map is a request without headers, as the overloads without headers send.
        if (headers == null) throw new IllegalArgumentException("Headers must not be null!");

        // The headers are not copied into the builder; the interceptor reads the map and adds its
        // entries when a request is made.
        this.mRestAdapterBuilder.setRequestInterceptor(setHeadersInRequestInterceptor(headers));
        return this;
    }

    @Override
    public PollingHttpClient servicePath(final String pathService) {
        if (pathService == null || pathService.trim().length() == 0) throw new IllegalArgumentException("Service path must not be empty or null!");

        this.mPathService = pathService;
        return this;
    }

    @Override
    public PollingHttpClient callback(final Callback callback) {
        if (callback == null) throw new IllegalArgumentException("Callback Must Not Be Null.");

        this.mCallback = callback;
        return this;
    }

    public PollingHttpClient converter(final Converter converter) {
        if (converter == null) throw new IllegalArgumentException("Converter Must Not Be Null.");

        this.mRestAdapterBuilder.setConverter(converter);
        return this;
    }

    @Override
    public void getPollingData() {
        // Checked before building, so a missing path fails without creating an adapter or proxy.
        if (mPathService == null) throw new IllegalStateException("servicePath null! You must call 'PollingHttpClient.servicePath' method " +
                                                                  "before request polling data!");
        // A fresh adapter and proxy are built on each call, so configuration changes made between
        // polls apply to the next request.
        WebServiceRestApi webServiceRestApiService = mRestAdapterBuilder.build().create(WebServiceRestApi.class);
        executeRequest(webServiceRestApiService);
    }

    protected void executeRequest(final WebServiceRestApi webServiceRestApiService) {
        // Unlike the path check, this runs after the adapter and proxy have been created.
        if (mCallback == null) throw new IllegalArgumentException("callback null! You must call 'PollingHttpClient.callback' method " +
                                                                  "before request polling data!");
        AppLog.logFeatureDebug(TAG, "POLLING", String.format("Before execute Retrofit request on: %s", mPathService));
        // The response or error goes to mCallback rather than being returned to the caller.
        webServiceRestApiService.getPolling(mPathService, mCallback);
    }

    protected RequestInterceptor setHeadersInRequestInterceptor(final Map<String, String> headersMap) {
        // Created once and stored, so later calls return the same interceptor instance.
        if (mRequestInterceptor == null) {
            mRequestInterceptor = new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade requestFacade) {
                    setHeaders(requestFacade, headersMap);
                }
            };
        }
        return mRequestInterceptor;
    }

    protected void setHeaders(RequestFacade requestFacade, final Map<String, String> headersMap) {
        AppLog.logFeatureDebug(TAG, "POLLING", "Headers to be use in request.");

        // Keys are added in the map's iteration order, and each key and value is also logged at
        // debug level.
        for (String headerKey : headersMap.keySet()) {
            String headerValue = headersMap.get(headerKey);
            requestFacade.addHeader(headerKey, headerValue);
            AppLog.logFeatureDebug(TAG, "POLLING", String.format("---- [%s] : [%s]", headerKey, headerValue));
        }
    }

    @Override
    public PollingHttpClient logLevel(LogLevel logLevel) {
        if (logLevel == null) throw new NullPointerException("Log level may not be null.");

        this.mRestAdapterBuilder.setLogLevel(logLevel);
        return this;
    }
}
