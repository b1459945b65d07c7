/*
 * Runs the subscription screen. loadSubscriptionBean fills the view from the selected frontend and
 * its texts, choosing the trial or no-trial variant of each text and filling the description's
 * placeholders. subscribeButtonClick either shows a double opt-in dialog or calls subscribe.
 * subscribe sends a missing or logged-out user to login, tells a subscribed user so, and otherwise
 * picks carrier billing or credit card payment. Carrier billing shows a progress dialog and ends
 * through a success or error event on the Otto bus, where the presenter stays registered from
 * construction until onDestroy.
 */
package br.com.bellalio.appstore.presenter.subscription;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.LoadSubscriberServiceError;
import br.com.bellalio.appstore.events.LoadSubscriberServiceSuccess;
import br.com.bellalio.appstore.interfaces.frontend.FrontendService;
import br.com.bellalio.appstore.interfaces.subscription.SubscriptionPresenter;
import br.com.bellalio.appstore.interfaces.subscription.SubscriptionService;
import br.com.bellalio.appstore.interfaces.subscription.SubscriptionView;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.model.FrontendGroupBean;
import br.com.bellalio.appstore.model.FrontendTextBean;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.model.UserBean;
import br.com.bellalio.appstore.service.FrontendServiceImpl;
import br.com.bellalio.appstore.service.subscription.SubscriptionServiceImpl;
import br.com.bellalio.appstore.util.BillingUtils;
import br.com.bellalio.appstore.util.BusProvider;

import com.squareup.otto.Subscribe;

public class SubscriptionPresenterImpl implements SubscriptionPresenter {

    private SubscriptionView mSubscriptionView;
    private SubscriptionService mSubscriptionService;
    private FrontendService mFrontendService;

    public SubscriptionPresenterImpl(final SubscriptionView view) {
        BusProvider.getInstance().register(this);
        mSubscriptionView = view;
        mSubscriptionService = new SubscriptionServiceImpl();
        // This instance, built from the application's repositories, is used only by
        // loadSelectedFrontend; the other methods ask the application-provided frontend service
        // instead.
        mFrontendService = new FrontendServiceImpl(
                AppStoreApplication.getInstance().provideFrontendGroupRepository(),
                AppStoreApplication.getInstance().provideFrontendRepository(),
                AppStoreApplication.getInstance().provideFrontendTextsRepository(),
                AppStoreApplication.getInstance().provideCountryInfoRepository(),
                AppStoreApplication.getInstance().provideHomeRepository());
    }

    @Override
    public void loadSubscriptionBean() {
        FrontendTextBean frontendTextBean = AppStoreApplication.getInstance().provideFrontendService().recoverFrontendTextsSelected();
        FrontendBean frontendBean = AppStoreApplication.getInstance().provideFrontendService().recoverSelectedFrontend();
        mSubscriptionView.setTitle(frontendTextBean.getSubscriptionTitle());
        mSubscriptionView.setDescription(getSubscriptionDescriptionMessage(frontendTextBean, frontendBean));
        mSubscriptionView.setButtonTryText(getSubscriptionButtonSubscribe(frontendTextBean, frontendBean));
        mSubscriptionView.setButtonAlreadySubscribedText(frontendBean.getName());

        // The footer is set only for a frontend with a trial period; otherwise setTextFooter is
        // not called.
        if (frontendBean.hasTrialPeriod()) {
            mSubscriptionView.setTextFooter();
        }
    }

    @Override
    public String getSubscriptionDescriptionMessage(FrontendTextBean frontendTextBean, FrontendBean frontendBean) {
        // Example: a trial text "Try {trialperiod} free, then {subscriptionfee} per
        // {subscriptionperiod}" with trial "7 days", price "9.90" and period "month" gives "Try 7
        // days free, then 9.90 per month". Without a trial the period passed is empty, so any
        // {trialperiod} is simply removed.
        return formatSubscriptionDescString(
                getSubscriptionDesc(frontendTextBean, frontendBean),
                getTrialPeriod(frontendBean),
                frontendBean.getPrice(),
                frontendBean.getSubscriptionPeriod());
    }

    private String getSubscriptionButtonSubscribe(FrontendTextBean frontendTextBean, final FrontendBean frontendBean) {
        // The trial flag picks between the two button texts; subscribeButtonClick also uses this
        // text in the double opt-in dialog.
        return frontendBean.hasTrialPeriod() ? frontendTextBean.getSubscriptionButtonSubscribe() : frontendTextBean.getSubscriptionButtonSubscribeWithoutTrial();
    }

    private String getTrialPeriod(final FrontendBean frontendBean) {
        return frontendBean.hasTrialPeriod() ? frontendBean.getTrialPeriod() : "";
    }

    private String getSubscriptionDesc(final FrontendTextBean frontendTextBean, final FrontendBean frontendBean) {
        return frontendBean.hasTrialPeriod() ? frontendTextBean.getSubscriptionDescription() : frontendTextBean.getSubscriptionDescriptionWithoutTrial();
    }

    private String formatSubscriptionDescString(
            final String subscriptionDesc, final String trialPeriod,
            final String price, final String subscriptionPeriod) {
        // String.replace swaps every literal occurrence, not a pattern; a null argument, such as a
        // missing price, makes it throw NullPointerException.
        String descString = subscriptionDesc;
        descString = descString.replace("{trialperiod}", trialPeriod);
        descString = descString.replace("{subscriptionfee}", price);
        descString = descString.replace("{subscriptionperiod}", subscriptionPeriod);
        return descString;
    }

    @Override
    public void alreadySubscriber() {
        mSubscriptionService.pushInitialize();
        mSubscriptionView.showAlreadySubscriber();
        // Finishes with the same result code as a successful carrier subscription.
        mSubscriptionView.finishSubscriptionWithResult(10);
    }

    @Override
    public void subscriberUser() {
        mSubscriptionView.showProgressDialog();
        // The progress dialog stays up until one of the subscriber events dismisses it.
        mSubscriptionService.subscriberUser();
    }


    @Override
    public FrontendBean loadSelectedFrontend() {
        return mFrontendService.recoverSelectedFrontend();
    }

    @Subscribe
    @Override
    public void onLoadSubscriberServiceSuccess(LoadSubscriberServiceSuccess loadSubscriberServiceSuccess) {
        // The dialog is dismissed before the screen is left.
        mSubscriptionView.dismissProgressDialog();
        mSubscriptionView.redirectToSuccessSubscription();
        mSubscriptionView.finishSubscriptionWithResult(10);
    }

    @Subscribe
    @Override
    public void onLoadSubscriberServiceError(LoadSubscriberServiceError loadSubscriberServiceError) {
        mSubscriptionView.dismissProgressDialog();
        // Only the error branch keeps the screen open, showing the event's message.
        mSubscriptionView.showDialogError(loadSubscriberServiceError.getMessageError());
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        mSubscriptionService.onDestroy();
        // With the service and view set to null, onDestroy must be the last call; any later method
        // that uses them would dereference null.
        mSubscriptionService = null;
        mSubscriptionView = null;
    }

    @Override
    public void subscriberUserCreditCard() {
        mSubscriptionView.openCreditCardPayment();
    }

    @Override
    public void subscribe() {

        HomeBean homeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();

        // user state 1 leads to login, state 3 means already subscribed
        if (homeBean.user != null && !(homeBean.user.state == UserBean.STATE_LOGGED_OUT)) {
        	if(homeBean.user.state != UserBean.STATE_SUBSCRIBED) {
	            chooseSubscribeUserType();
        	} else {
        		mSubscriptionView.userAlreadySubscribed();
        	}
        } else {
            mSubscriptionView.login();
        }
    }

    @Override
    public void subscribeButtonClick() {
        // When the dialog is shown, subscribe is not called here.
        if (shouldShowDoubleOptIn()) {
            final FrontendTextBean frontendTextBean = AppStoreApplication.getInstance().provideFrontendService()
                    .recoverFrontendTextsSelected();

            final FrontendBean frontendBean = AppStoreApplication.getInstance()
                    .provideFrontendService().recoverSelectedFrontend();
            mSubscriptionView.showDoubleOptInDialog(getSubscriptionButtonSubscribe(frontendTextBean, frontendBean));
        } else {
            subscribe();
        }
    }

    private boolean shouldShowDoubleOptIn() {
        FrontendGroupBean selectedFrontendGroup = AppStoreApplication.getInstance().provideFrontendService().recoverSelectedFrontendGroup();
        // Without a selected group, no dialog is shown.
        return selectedFrontendGroup != null && selectedFrontendGroup.isDoubleOptInDialog();
    }

    private void chooseSubscribeUserType() {
        if (BillingUtils.isCarrierBilling(AppStoreApplication.getInstance())) {
            // Carrier billing goes through the asynchronous service and its bus events; other
            // users go straight to the credit card screen with no progress dialog.
            subscriberUser();
        } else {
            subscriberUserCreditCard();
        }
    }

}
