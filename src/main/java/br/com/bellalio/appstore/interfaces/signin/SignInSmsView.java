package br.com.bellalio.appstore.interfaces.signin;

import android.widget.EditText;

import br.com.bellalio.appstore.model.MsisdnBean;

import java.util.Map;

/**
 * The showDialog varargs may be called with no strings, which gives an empty array;
 * implementations must handle that. The time parameters are plain ints with no stated unit.
 */
public interface SignInSmsView {

    /**
     * Interface constants are implicitly public static final, so every implementer and caller
     * shares these values. They run 0, 1, 2 from zero, so renumbering them affects every place
     * that relies on them.
     */
    int DIALOG_TITLE = 0;
    int DIALOG_MESSAGE = 1;
    int DIALOG_BUTTON_TEXT = 2;

    /**
     * These reuse the values 0 and 1 of the DIALOG_TITLE group. Both groups are plain ints, so the
     * compiler cannot stop one from being passed where the other is meant.
     */
    int DIALOG_CLICK_DISMISS = 0;
    int DIALOG_CLICK_DISMISS_AND_TRY_AGAIN = 1;

    /**
     * Load components before the screen creation
     */
    void loadComponents();

    /**
     * Load components interactions and set listeners and triggers to the UI's layout views.
     */
    void loadListeners();

    /**
     * Return the DDD input field
     * @return
     */
    EditText getCodeField();

    /**
     * Return the Phone number field
     * @return
     */
    EditText getPhoneField();

    /**
     * Enable the DDD input field
     */
    void enableDDDField();

    /**
     * Enable the Phone input field
     */
    void enablePhoneField();

    /**
     * Disable the DDD input field
     */
    void disableDDDField();

    /**
     * Disable the Phone input field
     */
    void disablePhoneField();

    /**
     * Enable the user authentication button which start requesting service.
     */
    void enableConfirmButton();

    /**
     * Disable the user authentication button which start requesting service.
     */
    void disableConfirmButton();

    /**
     * Show the progress dialog indicating that we are waiting for the SMS.
     */
    void showSendingDialog();

    /**
     * Final method to hide the Progress dialog decoration onto the screen.
     */
    void hideSendingDialog();

    /**
     * Display into the progress dialog the remaining time that we should wait for the SMS
     *
     * @param time
     */
    void showWaitingMessage(final int time);

    /**
     * Display the try again button after the SMS time ends.
     *
     * @param timeToRetry
     */
    void showTryAgainButton(int timeToRetry);

    /**
     * Also display the Manual Registration button after the SMS time ends.
     * @param delayToManualRegistration
     */
    void showManualRegistrationButton(int delayToManualRegistration);

    /**
     * Possible user interaction with the progress to receive the SMS invalid message or just warn something going wrong.
     *
     * @param withTryButton
     * @param canTryAgain
     * @param defaultLogMessages
     */
    void showDialog(int withTryButton, boolean canTryAgain, String... defaultLogMessages);

    /**
     * Case the request for authenticating user by the SMS result is a success, this method will redirect user to the screen responsible for getting
     * device's information and sending to the back-end.
     * @param dataFromResponse
     */
    void resultSuccess(final Map<String, String> dataFromResponse);


    /**
     * Case something fails any intention to sign up manually, this method should force redirect user to the manual sign up screen.
     * @param msisdnBean
     */
    void redirectToManualRegistrationScreen(final MsisdnBean msisdnBean);

    /**
     * Provides max (default) time in which the user should receive the SMS and show this to the Progress Bar
     * @param maxProgressSpinnerCountdown
     */
    void setMaxProgressSpinnerCountdown(final int maxProgressSpinnerCountdown);

    /**
     * Update progress status within the alert dialog as the request goes on onto the back-end
     * @param updateTextRemainingSeconds
     */
    void updateProgressText(final String updateTextRemainingSeconds);

    /**
     *
     * Update visually the progress flow when the SMS takes time to be resent to the user.
     *
     * @param remainingTime
     */
    void updateProgressSpinnerCountdown(int remainingTime);

    /**
     * Counter until user can send another SMS.
     */
    void showCountdownTimerView();

    /**
     * Hide countdown timer when user can once again request for a SMS again.
     */
    void hideCountdownTimeView();
}
