/*
 * Answers subscription questions from the HomeBean recovered by a HomeRepository.
 * hasPendingSignature uses the repository passed to the constructor. The other two checks fetch
 * one from AppStoreApplication on each call.
 */
package br.com.bellalio.appstore.mediadetails.repository;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.HomeRepository;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.model.SubscriptionBean;
import br.com.bellalio.appstore.model.UserBean;

public class UserRepository {


    private HomeRepository homeRepository;

    public UserRepository(HomeRepository homeRepository) {
        this.homeRepository = homeRepository;
    }

    public boolean hasPendingSignature() {
        HomeBean homeBean = homeRepository.recoverHome();
        return homeBean.user.getSubscriptionStatus() == SubscriptionBean.STATUS.PENDENTE;
    }

    public boolean isNotSigned() {
        HomeBean home = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();
        // A missing home or user counts as not signed; only a state equal to STATE_SUBSCRIBED
        // counts as signed.
        return home == null || home.user == null || home.user.state != UserBean.STATE_SUBSCRIBED;
    }

    public boolean isNotSubscribed() {
        HomeBean home = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();
        // Returns true only when the whole chain down to subscriptionPromoBean is non-null; any
        // null link yields false.
        return home != null && home.subscriptionInfo != null && home.subscriptionInfo.subscriptionPromoBean != null;
    }


}
