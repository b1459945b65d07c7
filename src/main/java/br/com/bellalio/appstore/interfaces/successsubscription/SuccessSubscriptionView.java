/*
 * Declares setters for the description and footer texts.
 */
package br.com.bellalio.appstore.interfaces.successsubscription;

public interface SuccessSubscriptionView {
    void setTextDescription(String message);

    void setTextFooter(String message);
}
