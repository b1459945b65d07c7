/*
 * Shows the user's formatted phone number and whether carrier billing is the current payment
 * method, and lets the user choose carrier billing when it is not. Everything is read from the
 * stored home data, and onCreateView throws if there is no user with an id. On a tap, a launch
 * whose "sender" extra is MyAccountFragment posts the change to the server, and
 * SubscriptionListener saves the returned home data and finishes. Any other launch just returns
 * ResultCodes.SUCCESS to the caller.
 */
package br.com.bellalio.appstore.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.model.UserBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.util.BillingUtils;
import br.com.bellalio.appstore.util.UIFormatterUtils;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.oi.apploader.R;

import org.apache.http.client.methods.HttpRequestBase;

public class PaymentCarrierBillingFragment extends BaseFragment {

	final static String TAG = PaymentCarrierBillingFragment.class.getSimpleName();

	private RelativeLayout mBtnSelectCarrierBilling;

	private HomeBean mHomeBean;

	public static PaymentCarrierBillingFragment newInstance() {
		return new PaymentCarrierBillingFragment();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.appstore_fragment_my_carrier_billing, container, false);

		mHomeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();

		// The user id is required because the number shown and the billing check both read
		// mHomeBean.user.
		if (mHomeBean != null && mHomeBean.user != null && (!TextUtils.isEmpty(mHomeBean.user.userId))) {
			// The order matters: loadListeners needs the layout found here and throws
			// IllegalStateException without it.
			loadViewComponents(view);
			loadListeners();
		} else {
			throw new IllegalStateException("Usuário nulo ou inexistente.");
		}
		return view;
	}

	private void loadViewComponents(final View view) {
		if (view != null) {
			TextView textViewMsisdn = (TextView) view.findViewById(R.id.fragMyCarrierBilling_textViewMSISDN);
			textViewMsisdn.setText(UIFormatterUtils.getMsisdnFormatted(mHomeBean.user.userId));
			mBtnSelectCarrierBilling = (RelativeLayout) view
					.findViewById(R.id.fragMyCarrierBilling_relativeLayoutCarrierBilling);
			final ViewFlipper vfSelected = (ViewFlipper) view.findViewById(R.id.fragMyCarrierBilling_vpSelect);
			// Child 0 of the flipper is shown when carrier billing is not the current method, and
			// child 1 when it is.
			if (!isCarrierBilling()) {
				vfSelected.setDisplayedChild(0);
			} else {
				vfSelected.setDisplayedChild(1);
			}
		} else {
			throw new IllegalArgumentException("O argumento não pode estar nulo");
		}
	}

	private void loadListeners() {
		if (mBtnSelectCarrierBilling != null) {
			// The click listener is only set when carrier billing is not already active, so
			// tapping the row then does nothing.
			if (!isCarrierBilling()) {
				mBtnSelectCarrierBilling.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsFacade.registerEvent(
								AnalyticsEvents.ACTION_CLICK_CHANGE_DEFAULT_PAYMENT_CARRIER_BILLING);
						Intent it = getActivity().getIntent();
						// "sender" identifies the launching screen. It is null when the activity
						// has no intent or extras.
						String sender = it != null
								&& getActivity().getIntent().getExtras() != null ? getActivity().getIntent().getExtras().getString("sender")
								: null;
						if (MyAccountFragment.class.getName().equals(sender)) {
							// The listener keeps the fragment so it can dismiss the progress
							// dialog and finish the activity when the response arrives.
							AppAsyncHttpFacade facade = new AppAsyncHttpFacade(new SubscriptionListener(
									PaymentCarrierBillingFragment.this), getActivity());
							facade.postUpdatePayment(getString(R.string.server_comp_update_payment_method_cb));
						} else {
							mActivity.setResult(ResultCodes.SUCCESS);
							mActivity.finish();
						}
					}
				});
			}
		} else {
			throw new IllegalStateException("Os componentes do fragment não foram inicializados");

		}
	}

	private boolean isCarrierBilling() {
		// Carrier billing counts as current only when the home data has no default card and the
		// user is in the subscribed state.
		return !BillingUtils.hasDefaultCard(mHomeBean) && mHomeBean.user.state == UserBean.STATE_SUBSCRIBED ;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static class SubscriptionListener implements HttpResponseListener {

		final PaymentCarrierBillingFragment fragment;

		public SubscriptionListener(PaymentCarrierBillingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object response) {
			if (fragment.mProgressDialog != null)
				fragment.mProgressDialog.dismiss();
			ServerResponse serverResponse = (ServerResponse) response;
			// Success needs a response body and a successful save of it as the new home. A missing
			// body or a failed save goes to onGenericError instead.
			boolean home = null != serverResponse && null != serverResponse.body;
			if (home) {
				home = AppStoreApplication.getInstance().provideHomeRepository().saveHome(serverResponse.body);
			}
			if (home) {
				// If the fragment has been detached, the result is saved but no toast is shown and
				// nothing is finished.
				if (fragment.getActivity() == null) {
					return;
				}
				Toast.makeText(fragment.getActivity().getApplicationContext(),
						fragment.getString(R.string.appstore_toast_paymentChosenSuccessfully),
						Toast.LENGTH_LONG).show();
				fragment.mActivity.finish();
			} else {
				onGenericError(response);
			}
		}

		@Override
		public void onGenericError(Object response) {
			if (fragment.mProgressDialog != null)
				fragment.mProgressDialog.dismiss();

			// The error path only dismisses the dialog and logs the body, and the user stays on
			// the screen.
			AppLog.logDebug(PaymentCarrierBillingFragment.TAG, "genericError\n"
					+ ((ServerResponse) response).body);
		}

		@Override
		public void setThread(Thread asyncThread) {
		}

		public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> asyncTask) {
		}

	}
}
