/*
 * Starts the subscription request and leaves the reply to SubscriptionListener, which posts the
 * result on the bus. Bus registration begins in the constructor and ends in onDestroy.
 */
package br.com.bellalio.appstore.repository.subscription;

import android.content.Context;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.subscription.SubscriptionRepositoryHttp;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.util.BusProvider;

/**
 * implementation of SubscriptionRepositoryHttp that sends the subscription request to the server
 *
 */
public class SubscriptionRepositoryHttpImpl implements SubscriptionRepositoryHttp {

    /**
     * Package-private so SubscriptionListener can read it to resolve its error message.
     */
    final Context mContext;

    public SubscriptionRepositoryHttpImpl() {
        BusProvider.getInstance().register(this);
        mContext = AppStoreApplication.getInstance();
    }

    @Override
    public void putSubscription() {
        // A new listener and facade are made on every call, so overlapping calls each get their
        // own reply handling.
        AppAsyncHttpFacade asyncHttpFacade = new AppAsyncHttpFacade(new SubscriptionListener(SubscriptionRepositoryHttpImpl.this), mContext);
        asyncHttpFacade.putSubscription();
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
    }

}
