/*
 * Declares the account screen's view operations, such as loading components and listeners, hiding
 * or showing plan, user, payment and Facebook sections, and rendering a CreditCardBean's brand and
 * number.
 */
package br.com.bellalio.appstore.interfaces.myAccount;

import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.appstore.model.CreditCardBean;

public interface MyAccountView {

    void loadViewComponents();

    void loadListeners();

    void hideLogoffBtn();

    void hideAccountPlanView();

    void buildChangePaymentSection();

    void hideCreditCardPaymentMethod();

    void showPlanDetails();

    void hideUserDetails();

    void setMsisdnInUserDetails();

    void showRenewOption();

    void hideFacebookSectionTitle();

    void showFacebookSectionTitle();

    void setFacebookChecked(boolean check);

    /**
     * The caller passes in the ImageView to fill, so the target view is chosen by the caller.
     */
    void setCreditCardBrand(CreditCardBean creditCardBean, ImageView cardBrandImageView);

    /**
     * Same pattern as setCreditCardBrand: the card number goes into the TextView the caller passes
     * in.
     */
    void setTextCardNumber(CreditCardBean creditCardBean, TextView cardNumberTextView);
}
