/*
 * Declares loading the success view and an onDestroy teardown.
 */
package br.com.bellalio.appstore.interfaces.successsubscription;

public interface SuccessSubscriptionPresenter {
    void loadView();

    void onDestroy();
}
