/*
 * Drives the SMS sign-in screen: it checks the area-code and phone fields, builds an MsisdnBean
 * from them and asks AuthService to send an SMS, then reacts to the bus events that request
 * produces. On success it locks the inputs and runs a countdown whose ticks are posted to the main
 * looper as UpdateCountDownView runnables, ending with a FinishCountDownView. Each call that
 * depends on the layout asks the frontend's country code whether the first field holds a Brazilian
 * area code or an international calling code, so field setup, validation and MSISDN building
 * follow the same branch. The bean stored by requestSmsFromSender is later reused for the auth
 * header and for manual registration.
 */
package br.com.bellalio.appstore.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.HomeActivity;
import br.com.bellalio.appstore.events.RequestSmsErrorEvent;
import br.com.bellalio.appstore.events.RequestSmsSuccessEvent;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.interfaces.auth.AuthService;
import br.com.bellalio.appstore.interfaces.frontend.FrontendService;
import br.com.bellalio.appstore.interfaces.multicountry.MultiCountrySignInSmsView;
import br.com.bellalio.appstore.interfaces.signin.SignInSmsPresenter;
import br.com.bellalio.appstore.model.FrontendGroupBean;
import br.com.bellalio.appstore.model.MsisdnBean;
import br.com.bellalio.appstore.model.MsisdnBean.MsisdnBeanBuilder;
import br.com.bellalio.appstore.service.http.AppAsyncHttpCacheFacade;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.oi.apploader.R;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

import org.telegram.PhoneFormat.PhoneFormat;

public class SignInSmsPresenterImpl implements SignInSmsPresenter {

    private static final String TAG = SignInSmsPresenterImpl.class.getSimpleName();
    /**
     * View that every UI change goes through; the nested runnables reach it through their
     * presenter reference.
     */
    MultiCountrySignInSmsView mView;
    /**
     * Handler bound to the main looper; countdown callbacks post their view updates through it so
     * they run on the UI thread.
     */
    Handler mUiThread;

    /**
     * Null until requestSmsFromSender sets it; generateMsisdnSMSAuthToken and
     * manualRegistrationRequested read it, so they depend on a request having been made first.
     */
    private MsisdnBean mMsisdnBean;
    /**
     * Holds the most recently started countdown so cancelCountDownTimer can stop it; null until
     * the first successful SMS request.
     */
    private CountDownTimer mCountDownTimer;

    private AuthService mAuthService;
    private FrontendService mFrontendGroupService;

    // This constants are necessary just to handle with all the PhoneFormat logic
    // which is different for BR and any other country.
    public static final String COUNTRY_CODE_DEFAULT = "BR";
    /**
     * Brazil allows an area-code field of up to 3 characters and a phone of up to 10; the
     * international layout allows a 5-character code and a 17-character phone; setupPhoneFields
     * passes these to the view.
     */
    public static final int MAX_CODE_LENGTH_BRAZIL = 3;
    public static final int MAX_PHONE_LENGTH_BRAZIL = 10;
    public static final int MIN_PHONE_LENGTH_BRAZIL = 8;
    public static final int MAX_CODE_LENGTH_DEFAULT = 5;
    public static final int MAX_PHONE_LENGTH_DEFAULT = 17;
    public static final int MIN_PHONE_LENGTH_DEFAULT = 1;

    public SignInSmsPresenterImpl(MultiCountrySignInSmsView smsView) {
        this.mView = smsView;
        this.mAuthService = AppStoreApplication.getInstance().provideAuthService();
        this.mFrontendGroupService = AppStoreApplication.getInstance().provideFrontendService();
        this.mUiThread = new Handler(Looper.getMainLooper());
        // Registration lets onRequestSmsSuccessEvent and onRequestSmsErrorEvent receive the
        // results of requestSmsFromSender.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void requestSmsFromSender() {
        // The dialog stays open until one of the bus handlers hides it.
        mView.showSendingDialog();

        // The DDI always comes from the frontend's calling code, even in the Brazilian layout,
        // where the code field supplies the DDD instead.
        String internationalizedCountryPhoneCode = mFrontendGroupService.recoverCountryCallingCode();
        String brazilianPhoneCode = "";

        // Example: code field "021" becomes DDD "21"; in the international layout the DDD stays
        // empty.
        if (!hasInternationalCallingCodeField()) {
            brazilianPhoneCode = mView.getCodeField().getText().toString();
            if (brazilianPhoneCode != null) {
                // Keep only the last two digits of the area code
                brazilianPhoneCode = brazilianPhoneCode.substring(
                        brazilianPhoneCode.length() - 2,
                        brazilianPhoneCode.length());
            } else {
                brazilianPhoneCode = "";
            }
        }

        String phoneNumber = mView.getPhoneField().getText().toString();
        if (phoneNumber != null) {
            // Formatting characters are removed, e.g. "9876-5432" becomes "98765432".
            phoneNumber = PhoneFormat.stripExceptNumbers(phoneNumber);
        } else {
            phoneNumber = "";
        }

        mMsisdnBean = new MsisdnBeanBuilder()
                .withDDI(internationalizedCountryPhoneCode)
                .withDDD(brazilianPhoneCode)
                .withPhoneNumber(phoneNumber)
                .buildMsisdn();

        // The outcome arrives later as a RequestSmsSuccessEvent or RequestSmsErrorEvent on the
        // bus.
        mAuthService.requestSmsFromSender(mMsisdnBean);
    }

    @Override
    public void enableConfirmButtonIfIsNeeded() {
        // Both checks read the current field text, so the button reflects the fields as they are
        // at the moment of the call.
        if (isDDDAndPhoneNumberFieldsAreValid()) {
            mView.enableConfirmButton();
        } else {
            mView.disableConfirmButton();
        }
    }

    @Override
    public boolean isDDDAndPhoneNumberFieldsAreValid(){
        return isCodeValid() && isPhoneNumberValid();
    }

    @Override
    public void generateMsisdnSMSAuthToken(String msisdnSmsToken) {
        // The bean derives the header value from the SMS token; the map is keyed by the header
        // name taken from resources and handed to the view.
        String smsTokenHeader = mMsisdnBean.generateMsisdnSmsAuthorizationTokenHeader(msisdnSmsToken);
        HashMap<String, String> credentials = new HashMap<>();
        credentials.put(AppStoreApplication.getInstance().getString(R.string.header_x_mip_authorization), smsTokenHeader);
        mView.resultSuccess(credentials);
    }

    @Override
    public void manualRegistrationRequested() {
        // Stops the countdown so its callbacks no longer update the view after leaving for manual
        // registration.
        cancelCountDownTimer();
        mView.redirectToManualRegistrationScreen(mMsisdnBean);
    }

    @Override
    public void clearFields() {
        // Restores the inputs that startCountDownUntilReceiveSMS disabled and hides its countdown
        // view.
        mView.hideCountdownTimeView();
        mView.clearFieldDdd();
        mView.clearFieldPhone();
        mView.enableDDDField();
        mView.enablePhoneField();
        mView.requestFocusFieldDDD();
        mView.hideSoftKeyBoard();
    }

    @Override
    public void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void startCountDownUntilReceiveSMS(final long timeUntilSmsArrives) {
        // Locks both inputs and the confirm button so the number cannot change while the SMS is
        // awaited.
        mView.showTryAgainButton(View.INVISIBLE);
        mView.showManualRegistrationButton(View.VISIBLE);
        mView.showCountdownTimerView();
        mView.showWaitingMessage(View.VISIBLE);
        mView.getCodeField().setEnabled(false);
        mView.getPhoneField().setEnabled(false);
        mView.disableConfirmButton();

        // Initial state before the first tick: a total of 30000 ms shows "31", and the spinner
        // maximum equals the total in milliseconds, so progress values are elapsed milliseconds.
        mView.updateProgressText(buildRemainingTimeText(timeUntilSmsArrives));
        mView.setMaxProgressSpinnerCountdown((int) timeUntilSmsArrives);

        // Ticks are requested every 50 ms; each tick's values are posted through mUiThread so the
        // view is updated on the main looper.
        mCountDownTimer = new CountDownTimer(timeUntilSmsArrives, 50) {
            public void onTick(long millisUntilFinished) {
                int remainingTimeProgress
                        = buildRemainingTime(millisUntilFinished, timeUntilSmsArrives);
                String remainingTimeText = buildRemainingTimeText(millisUntilFinished);

                mUiThread.post(
                        new UpdateCountDownView(SignInSmsPresenterImpl.this,
                                remainingTimeProgress,
                                remainingTimeText)
                );
            }

            public void onFinish() {
                // On finish the spinner is set to the full total and the text to "00", since
                // buildRemainingTimeText never yields zero.
                mUiThread.post(
                        new FinishCountDownView(SignInSmsPresenterImpl.this,
                                (int) timeUntilSmsArrives,
                                "00")
                );
            }
        }.start();
    }

    @Override
    public void cancelSendingRequestForSms() {
        mAuthService.cancelRequestSms();
    }

    /**
     * Method that builds the remaining time in Text to show on progress circle bar
     */
    final String buildRemainingTimeText(long millisUntilFinished) {
        // Integer seconds plus one, so the result is at least 1: 4500 ms gives 4 + 1 = "5", padded
        // to "05"; 12000 ms gives "13".
        String remainingTime = String.valueOf((millisUntilFinished / 1000) + 1);
        if (remainingTime.length() == 1) {
            remainingTime = "0" + remainingTime;
        }
        return remainingTime;
    }

    /**
     * Method that builds the remaining time to show on progress circle bar
     */
    final int buildRemainingTime(long millisUntilFinished, long timeUntilSmsArrives) {
        // Elapsed milliseconds: a total of 30000 with 12000 remaining gives 18000, measured
        // against the spinner maximum set in startCountDownUntilReceiveSMS.
        return (int) (timeUntilSmsArrives - millisUntilFinished);
    }

    private boolean isCodeValid() {
        String ddd = mView.getCodeField().getText().toString();
        // International: at least 2 characters beginning with "+", so "+1" passes and "55" fails.
        // Brazilian: at least 3 characters with no "00" anywhere, so "021" passes while "001" and
        // "21" fail.
        if (hasInternationalCallingCodeField()) {
            return ddd.length() >= 2 && ddd.startsWith("+");
        } else {
            return  !TextUtils.isEmpty(ddd) && (ddd.length() >= 3 && !ddd.contains("00"));
        }
    }

    private boolean isPhoneNumberValid() {
        String cleanPhone = mView.getPhoneField().getText().toString();

        // Empty text fails before stripping. Brazilian numbers need at least 8 digits once
        // non-digits are removed, so "9876-543" leaves 7 and fails; international numbers need
        // only one digit.
        if (!TextUtils.isEmpty(cleanPhone)) {
            String strippedNumber = PhoneFormat.stripExceptNumbers(mView.getPhoneField().getText().toString());

            if (hasInternationalCallingCodeField()) {
                return strippedNumber.length() >= 1;
            } else {
                return strippedNumber.length() >= 8;
            }
        }

        return false;
    }

    @Subscribe
    @Override
    public void onRequestSmsSuccessEvent(RequestSmsSuccessEvent event) {
        // The wait comes from an integer resource and is used as milliseconds by the countdown.
        mView.hideSendingDialog();
        startCountDownUntilReceiveSMS(AppStoreApplication
                .getInstance()
                .getResources()
                .getInteger(R.integer.appstore_wait_time_to_sms_arrive));
    }

    @Subscribe
    @Override
    public void onRequestSmsErrorEvent(RequestSmsErrorEvent event) {
        mView.hideSendingDialog();
        // The error event carries the whole dialog content, so it is only forwarded here.
        mView.showDialog(event.dialogClickListenerType, event.cancelable,
                event.dialogTitle, event.dialogMessage, event.dialogButtonText);
    }

    @Override
    public void displayScreenType() {
        mView.loadComponents();
        mView.loadListeners();
    }

    @Override
    public String recoverCountryCode() {
        return mFrontendGroupService.recoverCountryCode();
    }

    @Override
    public String recoverCountryCallingCode() {
        return mFrontendGroupService.recoverCountryCallingCode();
    }

    @Override
    public boolean hasInternationalCallingCodeField() {
        // Any country code other than "BR" switches to the international layout.
        return !mFrontendGroupService.recoverCountryCode().equals(COUNTRY_CODE_DEFAULT);
    }

    @Override
    public void setupPhoneFields() {
        // The Brazilian layout passes true and the international one false as the view's second
        // setup flag.
        if (hasInternationalCallingCodeField()) {
            mView.setupInputWithCountryCallCode(MAX_PHONE_LENGTH_DEFAULT,
                    false, MAX_CODE_LENGTH_DEFAULT);
        } else {
            mView.setupInputWithoutCountryCallCode(MAX_PHONE_LENGTH_BRAZIL,
                    true, MAX_CODE_LENGTH_BRAZIL);
        }
    }

    @Override
    public void shouldShowCountrySelection() {
        // A single group is persisted before the count check. The country box and its analytics
        // event appear only when several groups exist, and the selected group is shown only if it
        // is present and valid.
        mFrontendGroupService.persistFrontendGroupWhenHaveJustOne();
        if (mFrontendGroupService.hasMoreThanOneFrontendGroup()) {
            FrontendGroupBean frontendGroup = mFrontendGroupService.recoverSelectedFrontendGroup();
            if (frontendGroup != null && frontendGroup.isValid()) {
                mView.showCountrySelected(frontendGroup);
            }
            AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_BOX_CHANGE_COUNTRY);
        }
    }

    @Override
    public void clearDataAndRedirectToHome(Context context) {
        // Cached HTTP responses and stored frontend data are cleared before HomeActivity starts.
        AppAsyncHttpCacheFacade.clearAllCachedData();
        clearFrontendData();
        AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_CHANGE_COUNTRY);
        redirectToHome(context);
    }

    private void redirectToHome(Context context) {
        Intent it = new Intent(context, HomeActivity.class);
        // CLEAR_TOP drops activities above an existing HomeActivity; the COUNTRY_CHANGED extra
        // marks that home was reached through a country change.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle args = new Bundle();
        args.putBoolean("COUNTRY_CHANGED", true);
        it.putExtras(args);
        context.startActivity(it);
    }

    private void clearFrontendData() {
        mFrontendGroupService.clearFrontendData();
    }

    /**
     * Carries one tick's values to the main thread; the presenter is passed in explicitly because
     * the class is static.
     */
    static class UpdateCountDownView implements Runnable {
        private final SignInSmsPresenterImpl presenter;
        private int remainingTimeProgress;
        private String remainingTimeText;
        public UpdateCountDownView(SignInSmsPresenterImpl presenter,
                                   int timeProgress,
                                   String timeText) {
            this.presenter = presenter;
            this.remainingTimeProgress = timeProgress;
            this.remainingTimeText = timeText;
        }

        @Override
        public void run() {
            presenter.mView.updateProgressSpinnerCountdown(remainingTimeProgress);
            presenter.mView.updateProgressText(remainingTimeText);
        }
    }

    /**
     * Final countdown state: full spinner, "00", and both the try-again and manual-registration
     * buttons visible.
     */
    static class FinishCountDownView implements Runnable {
        private final SignInSmsPresenterImpl presenter;
        private int finishTimeProgress;
        private String finishTimeText;
        public FinishCountDownView(SignInSmsPresenterImpl presenter,
                                   int timeProgress,
                                   String timeText) {
            this.presenter = presenter;
            this.finishTimeProgress = timeProgress;
            this.finishTimeText = timeText;
        }

        @Override
        public void run() {
            presenter.mView.updateProgressSpinnerCountdown(finishTimeProgress);
            presenter.mView.updateProgressText(finishTimeText);
            presenter.mView.showTryAgainButton(View.VISIBLE);
            presenter.mView.showManualRegistrationButton(View.VISIBLE);
        }
    }
}
