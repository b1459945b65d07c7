package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.fragment.CardVerificationValueFragment;
import br.com.bellalio.appstore.model.CreditCardBean;
import br.com.bellalio.oi.apploader.R;

/**
 * Hosts CardVerificationValueFragment for the card in the "creditCardBean" extra. The fragment
 * answers 200 with the card under "extra_result_cvv".
 */
public class CardVerificationValueActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.appstore_screen_generic, false);

		if (savedInstanceState == null) {
			CreditCardBean creditCard = (CreditCardBean) getIntent().getSerializableExtra("creditCardBean");
			mFragmentManager.beginTransaction().add(R.id.screen_home_content, CardVerificationValueFragment.newInstance(creditCard), "fragCardVerificationValue").commit();
		}

		initActionBar(R.string.appstore_myCreditCard_textTitleActionbar, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
