/*
 * Fills the subscription success screen from the selected frontend: a description with the app
 * name and carrier and, for frontends with a trial period, a footer that depends on whether the
 * user is on trial. Construction registers on the bus and creates its own SubscriptionServiceImpl;
 * onDestroy undoes both and drops the view, so loadView must not run after it.
 */
package br.com.bellalio.appstore.presenter;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.subscription.SubscriptionService;
import br.com.bellalio.appstore.interfaces.successsubscription.SuccessSubscriptionPresenter;
import br.com.bellalio.appstore.interfaces.successsubscription.SuccessSubscriptionView;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.model.FrontendTextBean;
import br.com.bellalio.appstore.service.subscription.SubscriptionServiceImpl;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.oi.apploader.R;

public class SuccessSubscriptionPresenterImpl implements SuccessSubscriptionPresenter {

    private SuccessSubscriptionView mSuccessSubscriptionView;
    private SubscriptionService mSubscriptionService;

    public SuccessSubscriptionPresenterImpl(SuccessSubscriptionView successSubscriptionView) {
        BusProvider.getInstance().register(this);
        this.mSuccessSubscriptionView = successSubscriptionView;
        mSubscriptionService = new SubscriptionServiceImpl();
    }

    @Override
    public void loadView() {
        FrontendTextBean frontendTextBean = AppStoreApplication.getInstance().provideFrontendService().recoverFrontendTextsSelected();
        FrontendBean frontendBean = AppStoreApplication.getInstance().provideFrontendService().recoverSelectedFrontend();
        mSuccessSubscriptionView.setTextDescription(AppStoreApplication.getInstance().provideFrontendService().getAppNameWithCarrier());
        configureTextFooter(frontendTextBean, frontendBean);

    }

    /**
     * Frontends without a trial period leave the footer untouched. Example: footer "Free for
     * {trialperiod}" with trial period "30 days" becomes "Free for 30 days"; users not on trial
     * get a fixed resource string instead.
     */
    private void configureTextFooter(FrontendTextBean frontendTextBean, FrontendBean frontendBean) {
        if (frontendBean.hasTrialPeriod()) {
            if (mSubscriptionService.isUserOnTrial()) {
                mSuccessSubscriptionView.setTextFooter(frontendTextBean.getSubscriptionSuccessFooter().replace("{trialperiod}", frontendBean.getTrialPeriod()));
            } else {
                mSuccessSubscriptionView.setTextFooter(AppStoreApplication.getInstance().getString(R.string.appstore_subscription_textGratuity));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no bus event reaches the presenter after its view is set to
        // null.
        BusProvider.getInstance().unregister(this);
        mSubscriptionService.onDestroy();
        mSuccessSubscriptionView = null;

    }
}
