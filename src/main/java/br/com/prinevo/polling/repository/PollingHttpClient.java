/*
 * Fluent contract for configuring and sending a polling request. Each setter returns the client
 * for chaining, and getPollingData sends the request with the settings gathered so far, reporting
 * through the callback.
 */
package br.com.prinevo.polling.repository;

import java.util.Map;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.RestAdapter.LogLevel;

public interface PollingHttpClient {

    PollingHttpClient endpoint(String url);

    PollingHttpClient endpoint(Endpoint endpoint);

    PollingHttpClient headers(Map<String, String> headers);

    PollingHttpClient servicePath(String servicePath);

    PollingHttpClient callback(Callback callback);

    PollingHttpClient logLevel(LogLevel logLevel);

    void getPollingData();
}
