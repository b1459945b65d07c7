/*
 * Collects the security code for a stored credit card and posts it to confirm that card as the
 * payment method. The card arrives through the fragment arguments set by newInstance, and
 * onCreateView fills the header with the user number, brand, last digits, fee and currency. Typing
 * re-evaluates whether the code length fits the brand, and only then enables the confirm button.
 * registeringCard posts the request and shows a progress dialog that the nested listener
 * dismisses. On success the listener saves the returned home data, hands the card back to the
 * activity with ResultCodes.SUCCESS and finishes it; on failure an error dialog's button calls
 * registeringCard again.
 */
package br.com.bellalio.appstore.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.constants.Constants;
import br.com.bellalio.appstore.credcard.DialogErrorHandler;
import br.com.bellalio.appstore.credcard.ErrorHandlerClickListener;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.model.CreditCardBean;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.util.UIFormatterUtils;
import br.com.bellalio.oi.apploader.R;

import org.apache.http.client.methods.HttpRequestBase;

public class CardVerificationValueFragment extends BaseFragment implements TextWatcher {

	private static final String TAG = CardVerificationValueFragment.class.getSimpleName();
	/**
	 * Key under which the success result Intent carries the card bean as a Serializable extra.
	 */
	public static final String EXTRA_RESULT_CVV = "extra_result_cvv";
	
	/**
	 * Card from the arguments; only its card id and wallet id go into the request, and this same
	 * object is returned in the result.
	 */
	CreditCardBean mCreditCardBean;

	private EditText mTextCVV;
	private Button mBtnConfirm;
	private ImageView mImgCvv;

	/**
	 * Created by registeringCard and dismissed by the HTTP listener, or by removeDialog when the
	 * fragment goes away.
	 */
	ProgressDialog progressDialog;
	private View mView;
	private ViewGroup mContainer;
	private ErrorHandlerClickListener mErrorHandlerClickListener;
	/**
	 * Request thread handed over through setThread, so the progress dialog's cancel listener can
	 * interrupt it while it is still alive.
	 */
	Thread mThread;
	
	/**
	 * Stores the card under "creditCardBean", the same key onCreateView reads back; the bean
	 * travels as a Serializable.
	 */
	public static CardVerificationValueFragment newInstance(CreditCardBean creditCard) {
		CardVerificationValueFragment fragment = new CardVerificationValueFragment();
		Bundle args = new Bundle();
		args.putSerializable("creditCardBean", creditCard);
		fragment.setArguments(args);
		return fragment; 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_CREDIT_CARD_CVV_CONFIRMATION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.appstore_fragment_card_verification_value, container, false);
		mContainer = (ViewGroup) mView.findViewById(R.id.fragCardVerificationValue_rootLayout);

		// Without this argument mCreditCardBean stays null.
		if (getArguments() != null && getArguments().containsKey("creditCardBean")) {
			mCreditCardBean = (CreditCardBean) getArguments().getSerializable("creditCardBean");
		}
		
		// Order matters: loadViewComponents assigns mTextCVV and mBtnConfirm, which loadListener
		// then attaches listeners to.
		loadViewComponents();
		loadListener();
		return mView;
	}

	private void loadListener() {
		mBtnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				registeringCard();
			}
		});

		mTextCVV.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard GO action submits only when the length is valid; returning false
				// leaves the event to the default handling.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					if (enableConfirmButton()) {
						registeringCard();	
					}					
				}	
				return false;
			}
		});
		
		// Given to the error dialog of each request, so its button resends with whatever code is
		// typed at that moment.
		mErrorHandlerClickListener = new ErrorHandlerClickListener() {
			@Override
			public void onButtonClick() {
				registeringCard();
			}
		};

	}

	private void loadViewComponents() {
		mContainer.setVisibility(View.VISIBLE);
		TextView textUserNumber = (TextView) mView.findViewById(R.id.fragCardVerificationValue_textUserNumber);
		HomeBean mHomeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();
		// Falls back to an empty string when the home data, its user or the userId is missing.
		textUserNumber.setText(UIFormatterUtils.getMsisdnFormatted(mHomeBean != null && mHomeBean.user != null && mHomeBean.user.userId != null?mHomeBean.user.userId:""));
		TextView textCreditCardBrand = (TextView) mView.findViewById(R.id.fragtcardVerificationValue_textCardBrand);
		textCreditCardBrand.setText(mCreditCardBean.getBrand());
		TextView textCardNumber = (TextView) mView.findViewById(R.id.fragCardVerificationValue_textCardNumber);
		textCardNumber.setText("final " + mCreditCardBean.getLastNumbers());

		mTextCVV = (EditText) mView.findViewById(R.id.fragCardVerificationValue_cvvEditText);
		mTextCVV.requestFocus();
		mTextCVV.addTextChangedListener(this);
		TextView textMsgCVV = (TextView) mView.findViewById(R.id.fragCardVerificationValue_textMsgCVV);
		// The brand matching CREDIT_CARD_KEY_AMEX gets an input length limit of CVV2_DIGITS plus
		// its own image and message; other brands only get a different message and no length
		// limit.
		if (mCreditCardBean.getBrand().equalsIgnoreCase(Constants.CREDIT_CARD_KEY_AMEX)) {
			mTextCVV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constants.CVV2_DIGITS)});
			mImgCvv = (ImageView) mView.findViewById(R.id.fragCardVerificationValue_cvvImage);
			mImgCvv.setImageResource(R.drawable.appstore_img_card_cvv_4digit);
			textMsgCVV.setText(getString(R.string.appstore_cardVerificationValue_textMsgCVV4));
		} else {
			textMsgCVV.setText(getString(R.string.appstore_cardVerificationValue_textMsgCVV3));
		}

		TextView textCurrencyInfo = (TextView) mView.findViewById(R.id.fragCardVerificationValue_textTotalValueCurrencyInfo);
		TextView textBigValue = (TextView) mView.findViewById(R.id.fragCardVerificationValue_textSubscriptionAmountBig);
		TextView textSmallValue = (TextView) mView.findViewById(R.id.fragCardVerificationValue_textSubscriptionAmountSmall);
		String mSubscriptionFee = AppStoreApplication.getInstance().provideFrontendService().recoverSelectedFrontend().getSubscriptionFee();
		if (!TextUtils.isEmpty(mSubscriptionFee)) {
			// Splits the fee at the first comma, keeping the comma in the small part: "19,90"
			// gives "19" and ",90"; with no comma, "20" gives "20" and "".
			int indexWrite = mSubscriptionFee.indexOf(",");
			if (indexWrite < 0) {
				indexWrite = mSubscriptionFee.length();
			}
			String big = mSubscriptionFee.substring(0,indexWrite);
			String small = mSubscriptionFee.substring(indexWrite,mSubscriptionFee.length());
			textBigValue.setText(big);
			textSmallValue.setText(small);
		}

		String mCurrency = AppStoreApplication.getInstance().provideFrontendService().recoverSelectedFrontendGroup().getCurrency();
		if (!TextUtils.isEmpty(mCurrency)) {
			textCurrencyInfo.setText(mCurrency);
		}

		mBtnConfirm = (Button) mView.findViewById(R.id.fragCardVerificationValue_btnConfirm);
	}


	/**
	 * Builds a new bean holding only the card id, wallet id and typed code, posts it, then shows
	 * the progress dialog. If no card was passed, an empty bean is posted.
	 */
	public void registeringCard() {
		AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_CONFIRM_CREDIT_CARD_CVV);
		CreditCardBean mBean = new CreditCardBean();
		if (mCreditCardBean != null) {
			mBean.setCardId(mCreditCardBean.getCardId());
			mBean.setWalletId(mCreditCardBean.getWalletId());
			mBean.setCvv(mTextCVV.getText().toString());	
		}

		// HTTP REQUEST
		AppAsyncHttpFacade mFacade = new AppAsyncHttpFacade(new ConfirmCreditCardHttpListener(mActivity, mErrorHandlerClickListener), mActivity);
		mFacade.postConfirmCreditCard(mBean);

		// PROGRESS BAR
		progressDialog = ProgressDialog.show(mActivity, "", getString(R.string.appstore_cardVerificationValue_dialogAddingCreditCard), true, false,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (mThread != null && mThread.isAlive()) {
                            mThread.interrupt();
                        }
					}
				});
	}


	@Override
	public void afterTextChanged(Editable s) {
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every change to the field, so the button follows the current length.
		mBtnConfirm.setEnabled(enableConfirmButton());

	}

	/**
	 * True only when the length equals the brand's count exactly: CVV2_DIGITS for the
	 * CREDIT_CARD_KEY_AMEX brand, CVV_DIGITS for any other. The characters themselves are not
	 * checked.
	 */
	final boolean enableConfirmButton() {
		boolean enable = true;

		if (mCreditCardBean.getBrand().equalsIgnoreCase(Constants.CREDIT_CARD_KEY_AMEX)) {
			if (mTextCVV.getText().length() != Constants.CVV2_DIGITS) {
				enable = false;
			}
		} else {
			if (mTextCVV.getText().length() != Constants.CVV_DIGITS) {
				enable = false;
			}
		}		
		return enable;		
	}
	
	@Override
	public void onDestroy() {
		// Called from both onDetach and onDestroy; the isShowing check makes the second call do
		// nothing.
		removeDialog();
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		removeDialog();
		super.onDetach();
	}
	
	/**
	 *  Metodo que remove o dialogo de progresso.
	 */
	public void removeDialog() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * HTTP LISTENER
	 */
	class ConfirmCreditCardHttpListener extends DialogErrorHandler implements HttpResponseListener {

		/**
		 * The error handling inherited from DialogErrorHandler receives the retry listener given
		 * here.
		 */
		public ConfirmCreditCardHttpListener(Activity activity, ErrorHandlerClickListener errorHandlerClickListner) {
			super(activity, errorHandlerClickListner);
		}

		@Override
		public void onSuccess(Object obj) {
			// Dismissed first, whichever branch follows.
			progressDialog.dismiss();
			ServerResponse success = (ServerResponse) obj;			
			
			// Success needs a response, a body, and saveHome returning true; any other outcome is
			// passed with the same response to onGenericError.
			if(success != null 
			   && success.body != null 
			   && AppStoreApplication.getInstance().provideHomeRepository().saveHome(success.body)) {
				
				// Mensagem de sucesso
				Toast.makeText(mActivity,mActivity.getString(R.string.appstore_toast_paymentChosenSuccessfully),Toast.LENGTH_LONG).show();
				
				Intent result = new Intent();
				// Returns the card from the arguments, not the request bean holding the typed
				// code.
				result.putExtra(EXTRA_RESULT_CVV, mCreditCardBean);
				mActivity.setResult(ResultCodes.SUCCESS, result);
				mActivity.finish();
			}else{
				onGenericError(success);
			}
		}

		@Override
		public void onGenericError(Object obj) {
			progressDialog.dismiss();
			// Dismisses the dialog before delegating to DialogErrorHandler.
			super.onGenericError(obj);
		}

		@Override
		public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {

		}

		@Override
		public void setThread(Thread thread) {
			mThread = thread;
		}
	}

	
}
