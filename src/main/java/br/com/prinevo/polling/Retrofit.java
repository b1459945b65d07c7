/*
 * Wraps RestAdapter.Builder in a fluent setup that rejects null arguments with
 * NullPointerException before passing each setting on, then hands the builder to a new Request.
 * The request interceptor is the exception: it is kept in a field rather than set on the builder,
 * and it reaches the adapter only when Request.headers installs it. Request receives this same
 * builder rather than a copy, so settings changed here after request() also affect that Request.
 */
package br.com.prinevo.polling;

import br.com.bellalio.log.AppLog;

import java.util.concurrent.Executor;

import retrofit.Endpoint;
import retrofit.Endpoints;
import retrofit.ErrorHandler;
import retrofit.Profiler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public class Retrofit {

	static final String TAG = Retrofit.class.getSimpleName();

	private RestAdapter.Builder mRestAdapterBuilder;

	private RequestInterceptor mRequestInterceptor;

	public Retrofit() {
		mRestAdapterBuilder = new RestAdapter.Builder();
	}

	public Retrofit client(final Client client) {

		if (client == null) {
			throw new NullPointerException("Client may not be null.");
		}

		AppLog.logDebug(TAG, "Creating The Client in RestAdapter!");

		// Wraps the fixed client in a provider that returns the same instance each time, so both
		// overloads set the builder the same way.
		return client(new Client.Provider() {
            public Client get() {

                AppLog.logDebug(TAG, "Setting The Client in RestAdapter!");

                return client;
            }
        });

	}

	public Retrofit client(final Client.Provider clientProvider) {

		if (clientProvider == null) {
			throw new NullPointerException("Client provider may not be null.");
		}

		AppLog.logDebug(TAG, "Setting The Client.Provider in RestAdapter!");

		mRestAdapterBuilder.setClient(clientProvider);

		return this;
	}

	public Retrofit converter(final Converter converter) {

		if (converter == null) {
			throw new NullPointerException("Converter may not be null.");
		}

		AppLog.logDebug(TAG, "Setting The Converter in RestAdapter!");

		mRestAdapterBuilder.setConverter(converter);

		return this;
	}

	public Retrofit endpoint(final String endpoint) {

		// Whitespace-only text is also rejected, still as NullPointerException; the untrimmed
		// string is what becomes the endpoint.
		if (endpoint == null || endpoint.trim().length() == 0) {
			throw new NullPointerException("Endpoint may not be blank.");
		}

		AppLog.logDebug(TAG, "Setting The Endpoint in RestAdapter!");

		// A fixed endpoint keeps this one URL for every request built from the adapter.
		return endpoint(Endpoints.newFixedEndpoint(endpoint));
	}

	public Retrofit endpoint(final Endpoint endpoint) {
		if (endpoint == null) {
			throw new NullPointerException("Endpoint may not be null.");
		}

		AppLog.logDebug(TAG, "Setting The Endpoint in RestAdapter!");

		mRestAdapterBuilder.setEndpoint(endpoint);

		return this;
	}

	public Retrofit errorHandler(ErrorHandler errorHandler) {

		if (errorHandler == null) {
			throw new NullPointerException("Error handler may not be null.");
		}

		AppLog.logDebug(TAG, "Setting The ErrorHandler in RestAdapter!");

		mRestAdapterBuilder.setErrorHandler(errorHandler);

		return this;
	}

	public Retrofit executors(Executor httpExecutor, Executor callbackExecutor) {

		if (httpExecutor == null) {
			throw new NullPointerException("HTTP executor may not be null.");
		}

		// Both executors are required, so the builder is never given only one.
		if (callbackExecutor == null) {
			throw new NullPointerException("HTTP Callback may not be null.");
		}

		AppLog.logDebug(TAG, "Setting The Executor in RestAdapter!");

		mRestAdapterBuilder.setExecutors(httpExecutor, callbackExecutor);

		return this;
	}

	public Retrofit log(RestAdapter.Log log) {
		if (log == null) {
			throw new NullPointerException("Log may not be null.");
		}

		AppLog.logDebug(TAG, "Setting The Log in RestAdapter!");

		mRestAdapterBuilder.setLog(log);

		return this;
	}

	public Retrofit logLevel(RestAdapter.LogLevel logLevel) {

		if (logLevel == null) {
			throw new NullPointerException("Log level may not be null.");
		}

		AppLog.logDebug(TAG, "Setting The LogLevel in RestAdapter!");

		mRestAdapterBuilder.setLogLevel(logLevel);

		return this;
	}

	public Retrofit profiler(Profiler profiler) {

		if (profiler == null) {
			throw new NullPointerException("Profiler may not be null.");
		}

		AppLog.logDebug(TAG, "Setting The Profiler in RestAdapter!");

		mRestAdapterBuilder.setProfiler(profiler);

		return this;
	}

	public Retrofit requestInterceptor(RequestInterceptor requestInterceptor) {

		if (requestInterceptor == null) {
			throw new NullPointerException(
					"Request interceptor may not be null.");
		}

		AppLog.logDebug(TAG, "Setting The RequestInterceptor in RestAdapter!");

		// Stored for the Request instead of being set on the builder; without a later headers call
		// it is never installed.
		mRequestInterceptor = requestInterceptor;

		return this;
	}

	public Request request() {

		AppLog.logDebug(TAG, "Starting Configuration Request!");

		// Each call returns a new Request over the same builder, so all requests share every
		// setting made here.
		return new Request(mRestAdapterBuilder, mRequestInterceptor);
	}
}
