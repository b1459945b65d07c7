/*
 * Declares loading of terms of use plus an onDestroy teardown.
 */
package br.com.bellalio.appstore.interfaces.subscription;

public interface SubscriptionRepositoryCache {
    void loadTermsuse();
    void onDestroy();
}
