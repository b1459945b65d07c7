/*
 * Adds to SignInSmsView the screen actions a country-aware SMS sign-in needs: show the chosen
 * FrontendGroupBean, show top errors and a country-change dialog, and reset or focus the DDD and
 * phone inputs.
 */
package br.com.bellalio.appstore.interfaces.multicountry;

import br.com.bellalio.appstore.interfaces.signin.SignInSmsView;
import br.com.bellalio.appstore.model.FrontendGroupBean;

public interface MultiCountrySignInSmsView extends SignInSmsView {

    void showCountrySelected(final FrontendGroupBean group);

    void showTopErrorMessage(final String message);

    void showCountryChangeDialog();

    /**
     * Takes the same arguments as setupInputWithCountryCallCode: the code field's character count,
     * whether to disable it, and a drawable id.
     */
    void setupInputWithoutCountryCallCode(int codeFieldChars, boolean disableCodeField, int idCodeDrawable);

    void setupInputWithCountryCallCode(int codeFieldChars, boolean disableCodeField, int idCodeDrawable);

    void clearFieldDdd();

    void clearFieldPhone();

    void requestFocusFieldDDD();

    void hideSoftKeyBoard();

}
