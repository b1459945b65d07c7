/*
 * Supplies the terms-of-use text locally, with no network call, by formatting a string resource
 * with the app name and carrier and posting it on the bus as a cache event. It registers on the
 * bus when built and unregisters in onDestroy, so callers must call onDestroy to end that
 * registration.
 */
package br.com.bellalio.appstore.repository.subscription;

import android.content.Context;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.LoadTermsUseCache;
import br.com.bellalio.appstore.interfaces.subscription.SubscriptionRepositoryCache;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.oi.apploader.R;

/**
 * implementation of SubscriptionRepositoryCache that posts the terms of use text on the event bus
 *
 */
public class SubscriptionRepositoryCacheImpl implements SubscriptionRepositoryCache {

    private final Context mContext;

    public SubscriptionRepositoryCacheImpl() {
        BusProvider.getInstance().register(this);
        // The application instance is used rather than a caller's context, so the held context
        // outlives any one screen.
        mContext = AppStoreApplication.getInstance();
    }

    @Override
    public void loadTermsuse() {
        // The resource is a format string whose one placeholder receives the app name with carrier
        // from the frontend service.
        String textWrapper = mContext
                        .getString(R.string.appstore_subscription_textTerms,
                AppStoreApplication.getInstance().provideFrontendService().getAppNameWithCarrier());
        BusProvider.getInstance().post(new LoadTermsUseCache(textWrapper));
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
    }
}
