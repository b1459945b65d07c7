/*
 * Contract for a subscription service that starts push, requests a subscription, reports trial
 * status and receives the HTTP result events from the Otto bus.
 */
package br.com.bellalio.appstore.service.subscription;

import br.com.bellalio.appstore.events.LoadSubscriberHttpError;
import br.com.bellalio.appstore.events.LoadSubscriberHttpSuccess;

import com.squareup.otto.Subscribe;

public interface SubscriptionService {

  void pushInitialize();

  void subscriberUser();

  boolean isUserOnTrial();

  void onDestroy();

  @Subscribe void onLoadSubscriberHttpSuccess(LoadSubscriberHttpSuccess successEvent);

  @Subscribe void onLoadSubscriberHttpError(LoadSubscriberHttpError errorEvent);
}
