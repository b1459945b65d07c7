/*
 * Shows a form for sending a suggestion with a comment and an e-mail, checks both and the network,
 * then posts them with the SDK string and a phone identifier through AppAsyncHttpFacade. The click
 * handler starts the post and opens a progress dialog. The HTTP listener built in loadListeners
 * later dismisses that dialog and swaps the form for a response panel. The listener and the dialog
 * share mThread, which the request side hands over through setThread and which the dialog's cancel
 * handler stops. loadViewComponents must run before loadListeners, since the listeners use the
 * views it finds.
 */
package br.com.bellalio.appstore.fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.http.client.methods.HttpRequestBase;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.model.SuggestionBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.cache.keys.DialogHelper;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.oi.apploader.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SuggestionFragment extends BaseFragment {

	/**
	 * Tag do Log *
	 */
	protected final static String TAG = HelpCenterFragment.class.getSimpleName();

	Button mButton_send;
	HttpResponseListener mSubmitSuggestionDataListener;
	EditText mEditText_email, mEditText_suggestion;
	TextView mTextView_response;
	View mViewContent, mViewResponse;
	ProgressDialog progressDialog;
	/**
	 * Thread running the current request, as handed to setThread; only the progress dialog's
	 * cancel handler reads it.
	 */
	Thread mThread;

	/**
	 * Worked out once, when the fragment object is built, from the stored home data. It picks
	 * whether the MSISDN or the device id is sent, while the MSISDN value itself is read again at
	 * click time.
	 */
	boolean hasMSISDN = Utils.getMSISDN(AppStoreApplication.getInstance()
			.provideHomeRepository().recoverHome()) != null;

	/**
	 * View do layout (R.layout.appstore_fragment_suggestion)
	 */
	private View mView;

	public static SuggestionFragment newInstance() {
		return new SuggestionFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.appstore_fragment_suggestion, container, false);
		loadViewComponents();
		loadListeners();
		return mView;
	}

	private void loadViewComponents() {
		mEditText_suggestion = (EditText) mView.findViewById(R.id.fragSuggestion_editTextComments);
		mEditText_email = (EditText) mView.findViewById(R.id.fragSuggestion_editTextEmail);
		mTextView_response = (TextView) mView.findViewById(R.id.fragSuggestion_textResponse);
		mButton_send = (Button) mView.findViewById(R.id.fragSuggestion_buttonSubmit);
		mViewContent = mView.findViewById(R.id.fragSuggestion_linearLayoutContent);
		mViewResponse = mView.findViewById(R.id.fragSuggestion_linearLayoutResponse);
	}

	private void loadListeners() {
		this.mSubmitSuggestionDataListener = new HttpResponseListener() {
			// The task is not kept; cancelling relies on the thread alone.
			public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
			}

			@Override
			public void setThread(Thread thread) {
				mThread = thread;
			}

			@Override
			public void onSuccess(Object obj) {
				// Success and error both hide the form and show the response panel. Only the
				// message differs, and the form does not come back on this instance. A reply that
				// comes after the screen has gone finds no activity and is dropped.
				if (getActivity() == null) return;
				progressDialog.dismiss();
				mViewContent.setVisibility(View.GONE);
				mViewResponse.setVisibility(View.VISIBLE);
				mTextView_response.setText(getString(R.string.appstore_helpCenter_messageSuccessResponse));
			}

			@Override
			public void onGenericError(Object obj) {
				if (getActivity() == null) return;
				progressDialog.dismiss();
				mViewContent.setVisibility(View.GONE);
				mViewResponse.setVisibility(View.VISIBLE);
				mTextView_response.setText(getString(R.string.appstore_helpCenter_messageErrorResponse));
			}
		};

		mButton_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comments = mEditText_suggestion.getText().toString();
				String email = mEditText_email.getText().toString();
				String sdk = Build.VERSION.SDK;
				// Empty default, kept when the telephony service is not returned.
				String msisdn = "";
				if (hasMSISDN) {
					msisdn = Utils.getMSISDN(AppStoreApplication.getInstance()
							.provideHomeRepository().recoverHome());
				}else{
					// Without a stored MSISDN, the device id reported by the telephony service is
					// sent in its place.
					TelephonyManager tMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
					if (tMgr != null) {
						msisdn = tMgr.getDeviceId();
					}
				}

				// Recolhe o teclado caso esteja ativo
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Done before validation so the keyboard is out of the way of whichever dialog
				// follows.
				imm.hideSoftInputFromWindow(mEditText_suggestion.getWindowToken(), 0);

				ConnectivityManager connectivityManager = (ConnectivityManager) mActivity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A null result means no active network; it is only acted on after the comment and
				// e-mail pass.
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				// Checks run in a fixed order, and the first failure shows a dialog and stops: an
				// empty comment, then an empty or malformed e-mail, then no network. For example,
				// an empty comment with a bad e-mail reports only the comment.
				if (comments.isEmpty()) { // Se comentario vazio
					DialogHelper
							.showDialog(
									// Activity
									mActivity,
									// Titulo
									getString(R.string.appstore_erroMsg_dialogRequiredField),
									// Mensagem
									getString(R.string.appstore_erroMsg_dialogEmptysuggest),
									// Texto no botão
									"Ok", true, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Focus goes back to the field that failed so the user
											// can correct it.
											mEditText_suggestion.requestFocus();
										}
									}).show();

				} else if (email.isEmpty() || !Utils.validateEmailAddress(email)) { // Invalid
																					// email
					DialogHelper.showDialog(
							// Activity
							mActivity,
							// Titulo
							"Erro",
							// Mensagem
							getString(R.string.appstore_erroMsg_dialogEmailInvalid),
							// Texto no botão
							"Ok", true, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									mEditText_email.requestFocus();
								}
							}).show();
				} else if (networkInfo == null) { // Without connection
					DialogHelper.showDialog(
							// Activity
							mActivity,
							// Titulo
							"Erro",
							// Mensagem
							getString(R.string.appstore_erroMsg_dialogNoConnection),
							// Texto no botão
							"Ok", true, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();

				} else {
					// All checks passed, so the bean carries the comment, the e-mail, the SDK
					// string and the identifier picked above.
					SuggestionBean suggestionBean = new SuggestionBean(comments, email,
							sdk, msisdn);
					// Submit data to server
					new AppAsyncHttpFacade(mSubmitSuggestionDataListener, mActivity)
							.postSubmitSuggestion(suggestionBean);
					// The dialog is indeterminate and not cancelable by the user. If it is
					// cancelled, the handler stops the request thread when one was handed over and
					// is still alive.
					progressDialog = ProgressDialog.show(mActivity, "",
							getString(R.string.appstore_suggestion_dialogSubmitMessage), true,
							false, new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									if (mThread != null && mThread.isAlive()) {
										mThread.stop();
									}
								}
							});
				}
			}
		});
	}
}
