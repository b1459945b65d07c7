/*
 * Bundles the Context, response listener and cache policy for one request.
 */
package br.com.bellalio.http.request;

import android.content.Context;

import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.http.policy.CachePolicy;

public class RequestCache {

	private static final String tag = RequestCache.class.getSimpleName();

	private CachePolicy policy;

	private HttpResponseListener listener;

	private Context context;

	public RequestCache(Context contextapp, HttpResponseListener listener, CachePolicy policy) {

		this.listener = listener;
		this.context = contextapp;

		// A null policy is replaced by a default CachePolicy, so the field is non-null after
		// construction.
		if (policy != null) {
			this.policy = policy;
		} else {
			this.policy = new CachePolicy();
		}
	}
}
