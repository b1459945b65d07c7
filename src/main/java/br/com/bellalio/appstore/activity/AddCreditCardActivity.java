package br.com.bellalio.appstore.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.constants.Constants;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.appstore.credcard.DialogErrorHandler;
import br.com.bellalio.appstore.credcard.ErrorHandlerClickListener;
import br.com.bellalio.appstore.model.CreditCardBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.oi.apploader.R;

/**
 * Registers a new card with the server (PUT of the card). Once the server took it, the screen
 * answers 200 with the card under "extra_result_cvv".
 */
public class AddCreditCardActivity extends BaseActivity implements ErrorHandlerClickListener {

	private EditText mEditNumber, mEditMonth, mEditYear, mEditCvv;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.appstore_activity_add_credit_card, false);

		mEditNumber = (EditText) findViewById(R.id.addCreditCard_editNumber);
		mEditMonth = (EditText) findViewById(R.id.addCreditCard_editMonth);
		mEditYear = (EditText) findViewById(R.id.addCreditCard_editYear);
		mEditCvv = (EditText) findViewById(R.id.addCreditCard_editCvv);
		findViewById(R.id.addCreditCard_btnConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick();
			}
		});

		initActionBar(R.string.appstore_myCreditCard_textAddCreditCard, true);
	}

	/**
	 * Sends the card; also the retry of the error dialog.
	 */
	@Override
	public void onButtonClick() {
		if (TextUtils.isEmpty(mEditNumber.getText()) || TextUtils.isEmpty(mEditMonth.getText())
				|| TextUtils.isEmpty(mEditYear.getText()) || TextUtils.isEmpty(mEditCvv.getText())) {
			Toast.makeText(this, R.string.appstore_erroMsg_dialogRequiredField, Toast.LENGTH_SHORT).show();
			return;
		}
		final CreditCardBean creditCard = new CreditCardBean();
		String number = mEditNumber.getText().toString();
		creditCard.setNumber(number);
		creditCard.setBrand(brandOf(number));
		creditCard.setMonth(Integer.parseInt(mEditMonth.getText().toString()));
		creditCard.setYear(Integer.parseInt(mEditYear.getText().toString()));
		creditCard.setCvv(mEditCvv.getText().toString());
		creditCard.setCardDefault(true);

		new AppAsyncHttpFacade(new DialogErrorHandler(this, this) {
			@Override
			public void onSuccess(Object result) {
				mProgressDialog.dismiss();
				creditCard.setCvv(null);
				setResult(ResultCodes.SUCCESS, new Intent().putExtra("extra_result_cvv", creditCard));
				finish();
			}

			@Override
			public void onGenericError(Object result) {
				mProgressDialog.dismiss();
				super.onGenericError(result);
			}
		}, this).putAddCreditCard(creditCard);

		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.appstore_cardVerificationValue_dialogAddingCreditCard), true, false);
	}

	/**
	 * The brand by the number's prefix; ELO is tried first because its ranges overlap the others.
	 */
	private static String brandOf(String number) {
		String[][] brands = {{Constants.REG_ELO, Constants.CREDIT_CARD_KEY_ELO}, {Constants.REG_AMEX, Constants.CREDIT_CARD_KEY_AMEX},
				{Constants.REG_DINERS, Constants.CREDIT_CARD_KEY_DINERS}, {Constants.REG_VISA, Constants.CREDIT_CARD_KEY_VISA},
				{Constants.REG_MASTER, Constants.CREDIT_CARD_KEY_MASTER}};
		for (String[] brand : brands) {
			if (number.matches(brand[0])) {
				return brand[1];
			}
		}
		return "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
