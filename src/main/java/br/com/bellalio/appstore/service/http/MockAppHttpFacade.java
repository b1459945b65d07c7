/*
 * Holds a MockFacade built from the given context and listener with a null third argument. It
 * declares nothing beyond its constructor.
 */
package br.com.bellalio.appstore.service.http;

import android.content.Context;

import br.com.bellalio.net.http.core.facade.mock.MockFacade;
import br.com.bellalio.http.HttpResponseListener;

public class MockAppHttpFacade {

	private final MockFacade mMockFacade;

	private final Context mContext;

	public MockAppHttpFacade(final HttpResponseListener clientConnection,
			final Context context) {
		mContext = context;
		mMockFacade = new MockFacade(mContext, clientConnection, null);
	}
}
