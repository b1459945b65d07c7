package br.com.bellalio.appstore.interfaces.rate;

import android.app.Activity;

import br.com.bellalio.http.HttpResponseListener;

/**
 * Both methods need an Activity; postRate returns nothing, so its outcome arrives only through the
 * listener.
 */
public interface RateService {
    /**
     * Post rate
     *
     * @param activity
     * @param responseListener
     */
    void postRate(final Activity activity, HttpResponseListener responseListener);

    /**
     * Show Rate Dialog
     *
     * @param activity
     */
    void showDialog(final Activity activity);
}
