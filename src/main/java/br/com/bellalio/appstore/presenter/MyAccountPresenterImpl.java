/*
 * Backs the account screen with the HomeBean it recovers from the home repository in its
 * constructor, which later calls read. Subscription and MSISDN checks read that bean. Section
 * visibility depends on whether the Facebook session is open. logoff removes the stored user token
 * from preferences and clears it in AliveManager.
 */
package br.com.bellalio.appstore.presenter;

import android.app.Activity;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.myAccount.MyAccountView;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.model.SubscriptionBean.STATUS;
import br.com.bellalio.im.alive.AliveManager;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

import com.facebook.Session;

public class MyAccountPresenterImpl implements MyAccountPresenter {

	/** Tag utlizada para log. */
	private static final String TAG = MyAccountPresenterImpl.class.getSimpleName();
	
	/** Referência local a tela. */
	private MyAccountView mView;

	/** Objeto modelo da home recuperada do repositório. */
	private HomeBean homeBean;

	public MyAccountPresenterImpl(MyAccountView view) {
		homeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();
		this.mView = view;
	}

	@Override
	public boolean isPendingSignature() {
		// True only when a user exists and its status is PENDENTE; a missing user or a missing
		// status yields false.
		return homeBean.user != null && 
			   homeBean.user.getSubscriptionStatus() != null && 
			   homeBean.user.getSubscriptionStatus() == STATUS.PENDENTE;
	}
	
	@Override
	public void hasMsisdn() {
		// The view is only told to show the MSISDN when the bean, its user and the userId are all
		// present; otherwise nothing happens.
		if (homeBean != null && homeBean.user != null && homeBean.user.userId != null) {
			mView.setMsisdnInUserDetails();
		}
	}
	
	@Override
	public void shouldShowRenewSignature() {
		if (isPendingSignature()) {
			this.mView.showRenewOption();
		} else {
			this.mView.showPlanDetails();
		}
	}

	@Override
	public void verifyIfFacebookShareCheckBoxIsMarked(Activity activity) {
		// Defaults to checked when the preference has never been stored.
		boolean hasChek = PrefsUtil.getBooleanRes(activity,
				R.string.appstore_pref_facebook_checkBox_compartilhar, true);
		mView.setFacebookChecked(hasChek);
	}

	@Override
	public void logoff() {
		String tokenBefore = PrefsUtil.getStringRes(AppStoreApplication.getInstance(), R.string.appstore_preference_user_token, "");
		AppLog.logDebug(TAG, "Token antes: " + tokenBefore);
		// The token is removed from preferences first, and then AliveManager's own copy is
		// cleared.
		PrefsUtil.removeRes(AppStoreApplication.getInstance(), R.string.appstore_preference_user_token);
		String tokenAfter = PrefsUtil.getStringRes(AppStoreApplication.getInstance(), R.string.appstore_preference_user_token, "");
		AppLog.logDebug(TAG, "Token depois: " + tokenAfter);
		AliveManager.getInstance(AppStoreApplication.getInstance()).clearUserToken();
	}

	@Override
	public void checkUserStateAndRemoveComponentsIfNeeded() {
		// Both branches hide the plan, the credit-card method and the logoff button; only an open
		// session also shows the Facebook title and hides the user details.
		if (Session.getActiveSession().isOpened()) {
			mView.showFacebookSectionTitle();
			mView.hideAccountPlanView();
			mView.hideCreditCardPaymentMethod();
			mView.hideUserDetails();
            mView.hideLogoffBtn();
		} else {
			mView.hideFacebookSectionTitle();
			mView.hideAccountPlanView();
			mView.hideCreditCardPaymentMethod();
            mView.hideLogoffBtn();
		}
	}
}
