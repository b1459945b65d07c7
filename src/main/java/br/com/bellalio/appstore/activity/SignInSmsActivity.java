package br.com.bellalio.appstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.constants.RequestCode;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.appstore.events.SignInActionEvent;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.interfaces.multicountry.MultiCountrySignInSmsView;
import br.com.bellalio.appstore.interfaces.signin.SignInSmsPresenter;
import br.com.bellalio.appstore.model.FrontendGroupBean;
import br.com.bellalio.appstore.model.MsisdnBean;
import br.com.bellalio.appstore.presenter.SignInSmsPresenterImpl;
import br.com.bellalio.appstore.receiver.SmsReceiver;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.oi.apploader.R;

import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SMS sign-in: the user gives the area code (or the calling code abroad) and the number, asks for
 * the PIN and waits for the SMS, which SmsReceiver reads while the screen shows. The manual path
 * (typing the PIN) is ManualRegistrationActivity. The result, 200, carries the SMS authorization
 * header under "extraAuthSpecificHeaders".
 */
public class SignInSmsActivity extends BaseActivity implements MultiCountrySignInSmsView {

    private SignInSmsPresenter mPresenter;

    private SmsReceiver mSmsReceiver;

    private EditText mEditCode, mEditPhone;
    private Button mButtonConfirm, mButtonTryAgain, mButtonManual;
    private View mLayoutCountry, mLayoutCountdown;
    private TextView mTextCountry, mTextTopError, mTextWaiting, mTextCountdown;
    private ImageView mImageFlag;
    private ProgressBar mProgressCountdown;
    private ProgressDialog mSendingDialog;

    /**
     * The challenge the server asked for is not read here: the SMS is the only one offered.
     */
    public static void startActivityForResult(Activity activity, String challengeUrl) {
        activity.startActivityForResult(new Intent(activity, SignInSmsActivity.class), RequestCode.SIGN_IN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.appstore_screen_signin_sms, false);
        initActionBar(R.string.appstore_signInSms_textTitleActionBar, true);

        mPresenter = new SignInSmsPresenterImpl(this);
        mPresenter.displayScreenType();
        mPresenter.shouldShowCountrySelection();
        mPresenter.setupPhoneFields();
        mPresenter.enableConfirmButtonIfIsNeeded();

        AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_SIGN_IN_SMS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        mSmsReceiver = new SmsReceiver(this);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(mSmsReceiver, filter);
    }

    @Override
    public void onPause() {
        unregisterReceiver(mSmsReceiver);
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mPresenter.cancelCountDownTimer();
        mPresenter.cancelSendingRequestForSms();
        // The presenter registers itself on the bus; it leaves with the screen.
        BusProvider.getInstance().unregister(mPresenter);
        hideSendingDialog();
        super.onDestroy();
    }

    @Subscribe
    public void onSignInAction(SignInActionEvent event) {
        mPresenter.cancelCountDownTimer();
        mPresenter.generateMsisdnSMSAuthToken(event.getSmsCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Manual registration (3001) answers 200 with the same header map.
        if (requestCode == 3001 && resultCode == ResultCodes.SUCCESS) {
            setResult(ResultCodes.SUCCESS, data);
            finish();
        }
    }

    @Override
    public void loadComponents() {
        mLayoutCountry = findViewById(R.id.signInSms_layoutCountry);
        mTextCountry = (TextView) findViewById(R.id.signInSms_textCountry);
        mImageFlag = (ImageView) findViewById(R.id.signInSms_imageFlag);
        mTextTopError = (TextView) findViewById(R.id.signInSms_textTopError);
        mEditCode = (EditText) findViewById(R.id.signInSms_editCode);
        mEditPhone = (EditText) findViewById(R.id.signInSms_editPhone);
        mButtonConfirm = (Button) findViewById(R.id.signInSms_buttonConfirm);
        mLayoutCountdown = findViewById(R.id.signInSms_layoutCountdown);
        mProgressCountdown = (ProgressBar) findViewById(R.id.signInSms_progressCountdown);
        mTextCountdown = (TextView) findViewById(R.id.signInSms_textCountdown);
        mTextWaiting = (TextView) findViewById(R.id.signInSms_textWaiting);
        mButtonTryAgain = (Button) findViewById(R.id.signInSms_buttonTryAgain);
        mButtonManual = (Button) findViewById(R.id.signInSms_buttonManual);
    }

    @Override
    public void loadListeners() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The screen's own checks: the button stays off while the code or number is short.
                mPresenter.enableConfirmButtonIfIsNeeded();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mEditCode.addTextChangedListener(watcher);
        mEditPhone.addTextChangedListener(watcher);

        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                mPresenter.requestSmsFromSender();
            }
        });
        mButtonTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonTryAgain.setVisibility(View.INVISIBLE);
                mButtonManual.setVisibility(View.INVISIBLE);
                mTextWaiting.setVisibility(View.INVISIBLE);
                mPresenter.clearFields();
                mPresenter.enableConfirmButtonIfIsNeeded();
            }
        });
        mButtonManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.manualRegistrationRequested();
            }
        });
        mLayoutCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryChangeDialog();
            }
        });
    }

    @Override
    public EditText getCodeField() {
        return mEditCode;
    }

    @Override
    public EditText getPhoneField() {
        return mEditPhone;
    }

    @Override
    public void enableDDDField() {
        mEditCode.setEnabled(true);
    }

    @Override
    public void enablePhoneField() {
        mEditPhone.setEnabled(true);
    }

    @Override
    public void disableDDDField() {
        mEditCode.setEnabled(false);
    }

    @Override
    public void disablePhoneField() {
        mEditPhone.setEnabled(false);
    }

    @Override
    public void enableConfirmButton() {
        mButtonConfirm.setEnabled(true);
    }

    @Override
    public void disableConfirmButton() {
        mButtonConfirm.setEnabled(false);
    }

    @Override
    public void showSendingDialog() {
        mSendingDialog = ProgressDialog.show(this, "", getString(R.string.appstore_signInSms_dialogSending), true, false);
    }

    @Override
    public void hideSendingDialog() {
        if (mSendingDialog != null && mSendingDialog.isShowing()) {
            mSendingDialog.dismiss();
        }
    }

    /**
     * The presenter passes a visibility (View.VISIBLE...), as for the two buttons below.
     */
    @Override
    public void showWaitingMessage(int visibility) {
        mTextWaiting.setVisibility(visibility);
    }

    @Override
    public void showTryAgainButton(int visibility) {
        mButtonTryAgain.setVisibility(visibility);
    }

    @Override
    public void showManualRegistrationButton(int visibility) {
        mButtonManual.setVisibility(visibility);
    }

    /**
     * messages: title, message, button text.
     */
    @Override
    public void showDialog(final int clickType, boolean cancelable, String... messages) {
        if (isFinishing() || messages.length < 3) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(messages[DIALOG_TITLE])
                .setMessage(messages[DIALOG_MESSAGE])
                .setCancelable(cancelable)
                .setPositiveButton(messages[DIALOG_BUTTON_TEXT], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (clickType == DIALOG_CLICK_DISMISS_AND_TRY_AGAIN) {
                            mPresenter.requestSmsFromSender();
                        }
                    }
                })
                .show();
    }

    @Override
    public void resultSuccess(Map<String, String> dataFromResponse) {
        Intent data = new Intent();
        data.putExtra("extraAuthSpecificHeaders", new HashMap<String, String>(dataFromResponse));
        setResult(ResultCodes.SUCCESS, data);
        finish();
    }

    @Override
    public void redirectToManualRegistrationScreen(MsisdnBean msisdnBean) {
        ManualRegistrationActivity.startForResult(this, msisdnBean);
    }

    @Override
    public void setMaxProgressSpinnerCountdown(int maxProgressSpinnerCountdown) {
        mProgressCountdown.setMax(maxProgressSpinnerCountdown);
    }

    @Override
    public void updateProgressText(String updateTextRemainingSeconds) {
        mTextCountdown.setText(updateTextRemainingSeconds);
    }

    @Override
    public void updateProgressSpinnerCountdown(int remainingTime) {
        mProgressCountdown.setProgress(remainingTime);
    }

    @Override
    public void showCountdownTimerView() {
        mLayoutCountdown.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCountdownTimeView() {
        mLayoutCountdown.setVisibility(View.GONE);
    }

    @Override
    public void showCountrySelected(FrontendGroupBean group) {
        mTextCountry.setText(group.getName());
        int flag = AppStoreApplication.getInstance().provideFrontendService()
                .recoverFrontendAdapterObject(Collections.singletonList(group)).get(0).getFlagResId();
        mImageFlag.setImageResource(flag);
        mLayoutCountry.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTopErrorMessage(String message) {
        mTextTopError.setText(message);
        mTextTopError.setVisibility(View.VISIBLE);
    }

    /**
     * Changing the country drops the chosen frontend and goes back through Home to the start.
     */
    @Override
    public void showCountryChangeDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.appstore_signInSms_dialogChangeCountry)
                .setNegativeButton(R.string.appstore_no, null)
                .setPositiveButton(R.string.appstore_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.clearDataAndRedirectToHome(SignInSmsActivity.this);
                    }
                })
                .show();
    }

    /**
     * Brazil: the code field is the area code, digits only.
     */
    @Override
    public void setupInputWithoutCountryCallCode(int maxPhoneLength, boolean numericCode, int maxCodeLength) {
        setupInput(maxPhoneLength, numericCode, maxCodeLength, R.string.appstore_signInSms_hintDdd);
    }

    /**
     * Abroad: the code field is the calling code, starting with "+".
     */
    @Override
    public void setupInputWithCountryCallCode(int maxPhoneLength, boolean numericCode, int maxCodeLength) {
        setupInput(maxPhoneLength, numericCode, maxCodeLength, R.string.appstore_signInSms_hintCallingCode);
    }

    private void setupInput(int maxPhoneLength, boolean numericCode, int maxCodeLength, int codeHint) {
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPhoneLength)});
        mEditCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCodeLength)});
        mEditCode.setInputType(numericCode ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_PHONE);
        mEditCode.setHint(codeHint);
    }

    @Override
    public void clearFieldDdd() {
        mEditCode.setText("");
    }

    @Override
    public void clearFieldPhone() {
        mEditPhone.setText("");
    }

    @Override
    public void requestFocusFieldDDD() {
        mEditCode.requestFocus();
    }

    @Override
    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
