/*
 * Operations the account screen calls for subscription state, section visibility, share
 * preference, MSISDN and logoff.
 */
package br.com.bellalio.appstore.presenter;

import android.app.Activity;

public interface MyAccountPresenter {

	boolean isPendingSignature();
	
	void shouldShowRenewSignature();

	void logoff();

	void verifyIfFacebookShareCheckBoxIsMarked(Activity activity);
	
	void checkUserStateAndRemoveComponentsIfNeeded();

	void hasMsisdn();

}
