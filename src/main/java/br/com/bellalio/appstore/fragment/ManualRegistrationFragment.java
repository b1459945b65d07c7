/*
 * A fragment where the user types a code for the phone number passed in its arguments, then either
 * hands an authorization header back to the hosting activity or asks the server to send a new
 * code. newInstance stores the number bean in the arguments, onCreate reads it back, and
 * onCreateView fills the views and wires the listeners. Confirming builds a Base64 "number:code"
 * header, sets it as the activity result and finishes the activity. Resending starts an HTTP
 * request with a cancellable progress dialog, and the inner listener closes that dialog and then
 * reports success or a 401 wait time. A text watcher keeps the confirm button enabled only while
 * the code has at least six characters.
 */
package br.com.bellalio.appstore.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.auth.model.ErrorBean;
import br.com.bellalio.appstore.auth.utils.Base64;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.model.MsisdnBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.util.UIFormatterUtils;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.cache.keys.DialogHelper;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is data source to insert 6-digit code sent via sms
 *
 *
 */
public class ManualRegistrationFragment extends BaseFragment implements TextWatcher {
	/**
	 * Log tag passed to AppLog, both here and in the inner listener.
	 */
	static final String TAG = ManualRegistrationFragment.class.getSimpleName();
	private View mView;

	private TextView mTextInfo;
	EditText mEditCode;
	private Button mButtonConfirm;
	private TextView mTextResendCode;

	MsisdnBean mMsisdnBean;

	AlertDialog mAlertDialog;
	/**
	 * Only set through SignInResendHttpListener.setTask; while it is null, cancelling the progress
	 * dialog has no task to stop.
	 */
	AsyncTask<HttpRequestBase, Void, ServerResponse> myTask;
	ProgressDialog progressDialog;

	/**
	 * Create a new instance
	 */
	public static ManualRegistrationFragment newInstance(MsisdnBean msisdnBean) {
		ManualRegistrationFragment manualRegistrationFragment = new ManualRegistrationFragment();
		Bundle args = new Bundle();
		// This key must match the one read in onCreate, or mMsisdnBean stays null.
		args.putParcelable("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN", msisdnBean);
		manualRegistrationFragment.setArguments(args);
		return manualRegistrationFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Instances must come from newInstance, because loadComponents dereferences mMsisdnBean
		// without a null check.
		if (getArguments() != null) {
			mMsisdnBean = (MsisdnBean) getArguments().getParcelable("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN");
		}

		AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_MANUAL_REGISTRATION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.appstore_fragment_manual_registration, container, false);
		loadComponents();
		loadListeners();
		return mView;
	}

	/**
	 * Load fragment components
	 */
	public void loadComponents() {
		mTextInfo = (TextView) mView.findViewById(R.id.fragSignInCode_textInfo);
		mEditCode = (EditText) mView.findViewById(R.id.fragSignInCode_editCode);
		mEditCode.requestFocus();
		mButtonConfirm = (Button) mView.findViewById(R.id.fragSignInCode_buttonConfirm);
		mTextResendCode = (TextView) mView.findViewById(R.id.fragSignInCode_textResendCode);

		// The formatted number is inserted into the string resource, and Html.fromHtml turns any
		// markup in that resource into styled text.
		String msisdnOnHtml = UIFormatterUtils.getMsisdnFormatted(mMsisdnBean.getMsisdnValue());
		String textInfo = getString(R.string.appstore_manualRegistration_textInfo, msisdnOnHtml);
		mTextInfo.setText(Html.fromHtml(textInfo));

	}

	/**
	 * Load fragment listeners
	 */
	public void loadListeners() {
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_TO_SEND_ENTERED_PINCODE_RECEIVED_VIA_SMS);
				executeAction();
			}
		});

		mTextResendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_TO_RESEND_PINCODE_VIA_SMS);
				executeActionResend();
				// Clearing the field fires onTextChanged, which disables the confirm button again
				// until a new code is typed.
				mEditCode.setText("");// apaga o código
			}
		});

		mEditCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Only the keyboard's Go action submits, and only when the code passes the same
				// check that enables the button; returning false leaves the event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					if (enableConfirmButton()) {
						AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_EDIT_PINCODE_RECEIVED_VIA_SMS);
						executeAction();
					}
				}
				return false;
			}
		});

		mEditCode.addTextChangedListener(this);
	}

	/**
	 * Action executed when client click on confirm button
	 */
	public void executeAction() {
		// For a number value N and typed code 123456 the credential string is "N:123456"; getBytes
		// uses the platform default charset.
		String userPassword = mMsisdnBean.getMsisdnValue() + ":" + mEditCode.getText();
		String res;
		try {
			res = Base64.encodeBytes(userPassword.getBytes(), 1).trim();

			HashMap<String, String> header = new HashMap<>();
			// The header value is the literal "SMS " followed by the trimmed Base64 text, stored
			// under a header name taken from resources.
			header.put(getString(R.string.header_x_mip_authorization), "SMS " + res);

			Intent intent = new Intent();
			intent.putExtra("extraAuthSpecificHeaders", header);

			// The caller reads the header map from the result Intent under the
			// "extraAuthSpecificHeaders" extra.
			mActivity.setResult(ResultCodes.SUCCESS, intent);
			// finaliza a activity
			mActivity.finish();
		} catch (IOException e) {
			// If encoding fails, the error is only logged: no result is set and the activity stays
			// open.
			AppLog.logError(TAG, "Erro ao fazer encode dos dados na Base64!");
		}
	}

	/**
	 * Action to request a new Sms with six digits code.
	 */
	public void executeActionResend() {
		// envia API para reenvio de SMS
		AppAsyncHttpFacade mFacade = new AppAsyncHttpFacade(new SignInResendHttpListener(), AppStoreApplication.getInstance());
		// The request starts before the dialog is shown, and its reply arrives in
		// SignInResendHttpListener.
		mFacade.requestSmsAuth(mMsisdnBean);

		// The dialog is indeterminate and cancellable, so pressing back runs the cancel listener,
		// which cancels myTask once.
		progressDialog = ProgressDialog.show(mActivity, "", getString(R.string.appstore_manualRegistration_dialogRequestSms), true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != myTask) {
					if (!myTask.isCancelled()) {
						myTask.cancel(true);
					}
				}
			}
		});
	}

	// -- INTERFACES IMPLEMENTATION ------------------------------------------------------------------------------------------------

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// abilita/desabilita o botão confirmar da tela
		mButtonConfirm.setEnabled(enableConfirmButton());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {}

	// -- PRIVATE METHODS ------------------------------------------------------------------------------------------------

	private boolean editCodeIsValid() {
		// The check counts characters only: "12345" fails, while "123456" or longer passes,
		// whatever the characters are.
		return !TextUtils.isEmpty(mEditCode.getText()) && mEditCode.getText().toString().length() >= 6;
	}

	/**
	 * Shared by the text watcher and the Go action, so both apply the same rule.
	 */
	final boolean enableConfirmButton() {
		return editCodeIsValid();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The progress dialog is also dismissed here, so it does not outlive the fragment's view
		// while a request is pending.
		removeDialog();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		removeDialog();
		super.onDetach();
	}

	/**
	 * Dismiss the progress dialog
	 */
	public void removeDialog() {
		// The null and isShowing checks let this run before any resend and again from onDetach
		// after onDestroyView.
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * As a non-static inner class it writes the fragment's myTask, progressDialog and mAlertDialog
	 * fields directly.
	 */
	class SignInResendHttpListener implements HttpResponseListener {

		public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
			// Keeps the running request so the progress dialog's cancel listener can stop it.
			myTask = task;
		}

		@Override
		public void setThread(Thread thread) {
		}

		@Override
		public void onSuccess(Object response) {
			// A reply that comes after the screen has gone finds no activity and is dropped.
			if (getActivity() == null) return;
			// progressDialog was set by executeActionResend when the request started.
			progressDialog.dismiss();

			// The success message repeats the formatted number, and the single button only
			// dismisses the dialog.
			mAlertDialog = DialogHelper.showDialog(mActivity
					, getString(R.string.appstore_manualRegistration_dialogSuccess)
					, getString(R.string.appstore_manualRegistration_dialogSuccessSmsResend, UIFormatterUtils.getMsisdnFormatted(mMsisdnBean.getMsisdnValue()))
					, getString(R.string.appstore_manualRegistration_buttonCorrect)
					, false, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAlertDialog.dismiss();
						}
					});
		}

		@Override
		public void onGenericError(Object response) {
			if (getActivity() == null) return;
			progressDialog.dismiss();

			// Only a 401 with a body gets a message; a null response or any other status just
			// closes the progress dialog.
			ServerResponse serverResponse = (ServerResponse) response;

			if ((serverResponse != null) && (HttpStatus.SC_UNAUTHORIZED == serverResponse.statusCode)) {
				// getSeconds runs twice and parses the body each time; the wording is singular
				// below 1 and plural otherwise, so 0 gives "0 segundo" and 30 gives "30 segundos".
				String seconds = (getSeconds(serverResponse.body) < 1 ? " segundo" : " segundos");
				String message = getString(R.string.appstore_manualRegistration_dialogErrorSmsResend_401, getSeconds(serverResponse.body) + seconds);
				mAlertDialog = DialogHelper.showDialog(mActivity
						, getString(R.string.appstore_textAtention)
						, message
						, getString(R.string.appstore_manualRegistration_buttonCorrect)
						, false, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mAlertDialog.dismiss();
							}
						});
			}
		}

		/**
		 * Reads error.code from the body's "error" object as milliseconds and turns it into whole
		 * seconds by integer division: 30000 gives 30, 1500 gives 1 and 999 gives 0.
		 */
		public int getSeconds(String message) {
			// Kept at 1 when the body is not valid JSON or has no "error" object, so a wait time
			// is still shown.
			int DELAY_SECONDS = 1;
			try {

				AppLog.logDebug(TAG, "data: " + message);
				JSONObject data = new JSONObject(message);
				ErrorBean error = new ErrorBean(data.getJSONObject("error"));
				DELAY_SECONDS = (int) (error.code / 1000L);
			} catch (JSONException e) {}

			return DELAY_SECONDS == 0 ? 0 : DELAY_SECONDS;
		}
	}

}
