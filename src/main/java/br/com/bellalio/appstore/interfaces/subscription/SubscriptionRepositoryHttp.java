/*
 * Declares a subscription PUT call plus an onDestroy teardown.
 */
package br.com.bellalio.appstore.interfaces.subscription;

public interface SubscriptionRepositoryHttp {
    void putSubscription();

    void onDestroy();
}
