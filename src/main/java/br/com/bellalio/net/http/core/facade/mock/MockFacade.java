/*
 * A subclass of HttpRequestExecutor whose constructor hands only the response listener to the
 * parent, so sending and delivery are done entirely by the parent.
 */
package br.com.bellalio.net.http.core.facade.mock;

import android.content.Context;

import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.http.async.HttpRequestExecutor;
import br.com.bellalio.net.response.ServerResponse;

/**
 * The facade MockAppHttpFacade wraps. MockAppHttpFacade passes no canned response (null), so its
 * requests go to the server as with {@link HttpRequestExecutor}.
 */
public class MockFacade extends HttpRequestExecutor {

	public MockFacade(Context context, HttpResponseListener responseListener, ServerResponse mockResponse) {
		super(responseListener);
	}
}
