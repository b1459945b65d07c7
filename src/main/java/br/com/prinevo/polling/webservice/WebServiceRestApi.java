/*
 * Declares a Retrofit GET whose entire path comes from the caller, left unencoded so slashes stay
 * separators, with the result delivered asynchronously to a PollingBean Callback.
 */
package br.com.prinevo.polling.webservice;

import br.com.prinevo.polling.model.PollingBean;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface WebServiceRestApi {

	@GET("/{path_service}")
	void getPolling(@Path(value = "path_service", encode = false) String pathService , Callback<PollingBean> callback);
}
