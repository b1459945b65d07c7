package br.com.bellalio.http.callback;

import br.com.bellalio.http.HttpResponseListener;

/**
 * Adds a callback for a body recovered from cache, besides the network callbacks.
 */
public interface CacheResponseListener extends HttpResponseListener {

	/**
	 * Quando conseguir recuperar o cache
	 * */
	public void onCacheSuccess(Object response);
}
