/*
 * Screen operations the splash presenter drives: headline and message text, error dialogs, and
 * navigation to sign-in, home, group or vertical selection.
 */
package br.com.bellalio.appstore.presenter;

public interface SplashView {

    void openGroupSelection();

    void changeHeadline(CharSequence headline);

    void changeLoadingMessage(CharSequence loadingMessage);

    void loadViews();

    void showNoConnectionDialog();

    void showGenericConnectionError();

    void openSignIn(String challengeURL);

    void openHome();

    void openVerticalSelection();
}
