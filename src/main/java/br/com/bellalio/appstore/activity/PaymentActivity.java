/*
 * Hosts the purchase payment forms. Depending on which billing methods BillingUtils reports as
 * enabled, it adds a credit card fragment, a carrier billing fragment, or both into the same
 * container. It then titles the action bar and logs the payment-method view with the configured
 * billing type.
 */
package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.PaymentCarrierBillingFragment;
import br.com.bellalio.appstore.fragment.PaymentCreditCardFragment;
import br.com.bellalio.appstore.util.BillingUtils;
import br.com.bellalio.oi.apploader.R;

/**
 * Tela que exibe os dados para a compra de conteudos.<br/>
 * 
 */
public class PaymentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState,
				R.layout.appstore_activity_payment, false);

		if (pSavedInstanceState == null) {

			FragmentTransaction ft = mFragmentManager.beginTransaction();
			
			boolean allowCreditCard = BillingUtils.isCreditCard(getApplicationContext());
			boolean allowCarrierBiller = BillingUtils.isCarrierBilling(getApplicationContext());
			
			// Sem forma de pagamento habilitada: exibe todas
			boolean showAllPaymentForms = !(allowCreditCard || allowCarrierBiller);			
			
			if (allowCreditCard || showAllPaymentForms) {
				ft.add(R.id.paymentContainer, new PaymentCreditCardFragment(),
						"fragPaymentCreditCard");
			}
		
			if (allowCarrierBiller || showAllPaymentForms) {
				ft.add(R.id.paymentContainer, new PaymentCarrierBillingFragment(),
						"fragPaymentCarrierBilling");
			}
			// A single commit adds the chosen fragments together; executePendingTransactions
			// applies it right away instead of on a later loop pass.
			ft.commit();

			mFragmentManager.executePendingTransactions();
		}

		initActionBar(
				R.string.appstore_myCreditCard_textTitleActionbar, true);
		
		
		// Logged in onCreate, so every recreation, such as a rotation, logs it again.
		AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_PAYMENT_METHOD, 
				"BILLING_TYPE", getString(R.string.APPSTORE_BILLING_TYPE));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		return true;
	}
}
