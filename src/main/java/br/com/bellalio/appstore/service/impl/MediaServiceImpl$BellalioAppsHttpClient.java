package br.com.bellalio.appstore.service.impl;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;

public class MediaServiceImpl$BellalioAppsHttpClient implements MediaServiceImpl$AppsHttpClient {

    private MediaServiceImpl$MyAppsResponseListener callback;

    @Override
    public void setCallback(
	    MediaServiceImpl$MyAppsResponseListener dataResponseListener) {
	callback = dataResponseListener;
    }

    @Override
    public void getMyApps() {
	// Fails fast when setCallback was never called, since the response would have no listener.
	if (callback == null) {
	    throw new IllegalStateException(
		    "Callback should be set for this request");
	}

	// A new facade is created for each request and bound to the application context.
	new AppAsyncHttpFacade(callback,
		AppStoreApplication.getInstance()).getMyAppsList();
    }

}
