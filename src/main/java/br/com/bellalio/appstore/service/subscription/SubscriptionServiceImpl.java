/*
 * Turns a subscription request into bus events. The constructor registers the object on the Otto
 * bus and takes the HTTP repository and the home repository. subscriberUser asks the repository to
 * put the subscription, and the outcome comes back later as a LoadSubscriberHttpSuccess or
 * LoadSubscriberHttpError event. Each outcome is reposted as a service-level success or error.
 * onDestroy must be the last call, because it clears both repositories.
 */
package br.com.bellalio.appstore.service.subscription;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.LoadSubscriberHttpError;
import br.com.bellalio.appstore.events.LoadSubscriberHttpSuccess;
import br.com.bellalio.appstore.events.LoadSubscriberServiceError;
import br.com.bellalio.appstore.events.LoadSubscriberServiceSuccess;
import br.com.bellalio.appstore.interfaces.HomeRepository;
import br.com.bellalio.appstore.interfaces.subscription.SubscriptionRepositoryHttp;
import br.com.bellalio.appstore.model.SubscriptionBean;
import br.com.bellalio.appstore.push.PushSettings;
import br.com.bellalio.appstore.repository.subscription.SubscriptionRepositoryHttpImpl;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.oi.apploader.R;

import com.squareup.otto.Subscribe;

public class SubscriptionServiceImpl implements br.com.bellalio.appstore.interfaces.subscription.SubscriptionService {

  private SubscriptionRepositoryHttp mSubscriptionRepositoryHttp;
  private HomeRepository mHomeRepository;

  public SubscriptionServiceImpl() {
    // Registration happens before the repository is created, so the object is already on the bus
    // when any HTTP result event is posted.
    BusProvider.getInstance().register(this);
    mSubscriptionRepositoryHttp = new SubscriptionRepositoryHttpImpl();
    mHomeRepository = AppStoreApplication.getInstance().provideHomeRepository();
  }

  @Override public void pushInitialize() {
    PushSettings.initialize(AppStoreApplication.getInstance());
  }

  @Override public void subscriberUser() {
    mSubscriptionRepositoryHttp.putSubscription();
  }

  @Override public boolean isUserOnTrial() {
    // loadStateUser is called twice, once for the null check and once for the status, so trial is
    // reported only when a stored state exists and its status is TRIAL.
    return mHomeRepository.loadStateUser() != null && mHomeRepository.loadStateUser()
        .getSubscriptionStatus() == SubscriptionBean.STATUS.TRIAL;
  }

  @Override @Subscribe public void onLoadSubscriberHttpSuccess(LoadSubscriberHttpSuccess successEvent) {
    // The success event counts as success only if saving the returned home succeeds. A failed save
    // is reported as an error with the localized login-failure text.
    if (mHomeRepository.saveHome(successEvent.getHomeBean())) {
      BusProvider.getInstance().post(new LoadSubscriberServiceSuccess());
    } else {
      BusProvider.getInstance().post(new LoadSubscriberServiceError(
          AppStoreApplication.getInstance().getString(R.string.appstore_subscription_dialog_textErrorTryingLogin)));
    }
  }

  @Override @Subscribe public void onLoadSubscriberHttpError(LoadSubscriberHttpError errorEvent) {
    // The HTTP error message is forwarded unchanged inside the service-level error event.
    BusProvider.getInstance().post(new LoadSubscriberServiceError(errorEvent.getMessageError()));
  }

  @Override public void onDestroy() {
    // The object unregisters before the repositories are released, so no event handler can run
    // against the null fields.
    BusProvider.getInstance().unregister(this);
    mSubscriptionRepositoryHttp.onDestroy();
    mSubscriptionRepositoryHttp = null;
    mHomeRepository = null;
  }
}
