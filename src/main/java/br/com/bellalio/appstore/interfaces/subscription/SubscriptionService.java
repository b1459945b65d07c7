/*
 * Declares the subscription service: initializing push, subscribing the user, and a trial check.
 */
package br.com.bellalio.appstore.interfaces.subscription;

import br.com.bellalio.appstore.events.LoadSubscriberHttpError;
import br.com.bellalio.appstore.events.LoadSubscriberHttpSuccess;

import com.squareup.otto.Subscribe;

public interface SubscriptionService {
    void onDestroy();

    void pushInitialize();

    void subscriberUser();

    boolean isUserOnTrial();

    @Subscribe
    void onLoadSubscriberHttpError(LoadSubscriberHttpError event);

    @Subscribe
    void onLoadSubscriberHttpSuccess(LoadSubscriberHttpSuccess onEvent);
}
