/*
 * Declares the subscription screen's presenter: loading the subscription and selected
 * FrontendBean, subscribing by plain or credit-card flow, building the description text, and
 * handling service result events until onDestroy.
 */
package br.com.bellalio.appstore.interfaces.subscription;

import br.com.bellalio.appstore.events.LoadSubscriberServiceError;
import br.com.bellalio.appstore.events.LoadSubscriberServiceSuccess;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.model.FrontendTextBean;

import com.squareup.otto.Subscribe;

public interface SubscriptionPresenter {

    void loadSubscriptionBean();

    FrontendBean loadSelectedFrontend();

    void subscriberUser();

    void subscriberUserCreditCard();

    void alreadySubscriber();

    /**
     * Builds the description string from a FrontendTextBean and the given FrontendBean.
     */
    String getSubscriptionDescriptionMessage(FrontendTextBean subscriptionText, FrontendBean frontendBean);

    @Subscribe
    void onLoadSubscriberServiceSuccess(LoadSubscriberServiceSuccess onEvent);

    @Subscribe
    void onLoadSubscriberServiceError(LoadSubscriberServiceError event);

    void onDestroy();

    void subscribe();

    void subscribeButtonClick();
}
