/*
 * Declares the subscription screen's view actions: setting title, description and button texts,
 * showing or dismissing progress and dialogs, opening credit-card payment, and closing the flow
 * with or without a result.
 */
package br.com.bellalio.appstore.interfaces.subscription;

public interface SubscriptionView {

    void loadInfoView();

    void setTextFooter();

    void setTitle(String name);

    void setDescription(String message);

    void changeLoginButtonVisibility();

    void showProgressDialog();

    void dismissProgressDialog();

    void finishSubscription();

    void userAlreadySubscribed();

    void setButtonAlreadySubscribedText(String textButton);

    void loadSubscriptionBean();

    void setButtonTryText(String textButton);

    void showDialogError(String message);

    void login();

    /**
     * Takes the plain-text description to show in the double opt-in dialog.
     */
    void showDoubleOptInDialog(String plainTextDescription);

    void showAlreadySubscriber();

    void showYouAreNotSubscribed();

    void initPresenter();

    void openCreditCardPayment();

    /**
     * Variant of finishSubscription that passes an int result.
     */
    void finishSubscriptionWithResult(int result);

    void redirectToSuccessSubscription();
}
