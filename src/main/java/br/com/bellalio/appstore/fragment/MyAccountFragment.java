/*
 * Builds the My Account screen. onCreateView binds the views, attaches listeners, then lets
 * MyAccountPresenterImpl call back into the MyAccountView methods below, which show or hide the
 * user, plan, payment and Facebook sections. The HomeBean read from the home repository is the
 * shared state those callbacks read. Subscribers also get the renew check and the payment section,
 * and everyone else goes through the presenter's user-state check. Cancelling the subscription and
 * changing payment run as child activities whose results come back in onActivityResult. Logoff
 * ends the hosting activity with a result code.
 */
package br.com.bellalio.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.CancelSubscriptionActivity;
import br.com.bellalio.appstore.activity.PaymentActivity;
import br.com.bellalio.appstore.constants.Constants;
import br.com.bellalio.appstore.constants.RequestCode;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.appstore.facebook.FacebookUtil;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.interfaces.myAccount.MyAccountView;
import br.com.bellalio.appstore.model.CreditCardBean;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.presenter.MyAccountPresenter;
import br.com.bellalio.appstore.presenter.MyAccountPresenterImpl;
import br.com.bellalio.appstore.util.BillingUtils;
import br.com.bellalio.appstore.util.UIFormatterUtils;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

/**
 * My Account: the user's number, plan and payment method, cancelling the subscription, logging
 * off and the Facebook section. MyAccountPresenterImpl decides what shows.
 */
public class MyAccountFragment extends BaseFragment implements MyAccountView {

	private View mView;
	/**
	 * Null when no home is stored. It is read in onCreateView and read again after the payment
	 * screen returns, so the payment row reflects the latest stored method.
	 */
	private HomeBean mHomeBean;
	private MyAccountPresenter mPresenter;

	private TextView mTextFacebookTitle, mTextFacebookName, mTextFacebookEmail;
	private ImageView mImgAvatar;
	private CheckBox mCbFacebookShare;
	private View mLayoutUserDetails, mLayoutPlan, mLayoutPayment;
	private TextView mTextMsisdn, mTextPlan, mTextRenew, mTextCardNumber;
	private ImageView mImgCardBrand;
	private View mBtnCancelSubscription, mBtnLogoff;

	public static MyAccountFragment newInstance() {
		return new MyAccountFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.appstore_fragment_my_account, container, false);
		mHomeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();
		mPresenter = new MyAccountPresenterImpl(this);

		// Views are bound before listeners and before any presenter call, because both use the
		// fields set in loadViewComponents.
		loadViewComponents();
		loadListeners();

		// The presenter holds this fragment as its view, so these calls end in the show and hide
		// methods below and must follow the binding above.
		mPresenter.hasMsisdn();
		mPresenter.verifyIfFacebookShareCheckBoxIsMarked(mActivity);
		// Plan, payment and logoff belong to a subscriber; anyone else sees only the rest.
		if (mHomeBean != null && mHomeBean.userExistsAndIsSubscribed()) {
			mPresenter.shouldShowRenewSignature();
			buildChangePaymentSection();
		} else {
			mPresenter.checkUserStateAndRemoveComponentsIfNeeded();
		}
		// Runs on every path, so the avatar, name and email are filled whatever the subscription
		// state.
		FacebookUtil.setNameImageEmail(mActivity, mImgAvatar, mTextFacebookName, mTextFacebookEmail);
		return mView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode.CANCEL_SUBSCRIPTION && resultCode == ResultCodes.FINISH_MY_ACCOUNT) {
			// The subscription is cancelled: there is no account to show any more.
			mActivity.finish();
		} else if (requestCode == RequestCode.MY_ACCOUNT_CHANGE_PAYMENT) {
			// The payment screen may have stored a home with another payment method.
			mHomeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();
			// Rebuilt whatever the result code, so when nothing was saved the row simply redraws
			// the same method.
			buildChangePaymentSection();
		}
	}

	@Override
	public void loadViewComponents() {
		mTextFacebookTitle = (TextView) mView.findViewById(R.id.fragMyAccount_textFacebookTitle);
		mImgAvatar = (ImageView) mView.findViewById(R.id.fragMyAccount_imgAvatar);
		mTextFacebookName = (TextView) mView.findViewById(R.id.fragMyAccount_textFacebookName);
		mTextFacebookEmail = (TextView) mView.findViewById(R.id.fragMyAccount_textFacebookEmail);
		mCbFacebookShare = (CheckBox) mView.findViewById(R.id.fragMyAccount_cbFacebookShare);
		mLayoutUserDetails = mView.findViewById(R.id.fragMyAccount_layoutUserDetails);
		mTextMsisdn = (TextView) mView.findViewById(R.id.fragMyAccount_textMsisdn);
		mLayoutPlan = mView.findViewById(R.id.fragMyAccount_layoutPlan);
		mTextPlan = (TextView) mView.findViewById(R.id.fragMyAccount_textPlan);
		mTextRenew = (TextView) mView.findViewById(R.id.fragMyAccount_textRenew);
		mLayoutPayment = mView.findViewById(R.id.fragMyAccount_layoutPayment);
		mImgCardBrand = (ImageView) mView.findViewById(R.id.fragMyAccount_imgCardBrand);
		mTextCardNumber = (TextView) mView.findViewById(R.id.fragMyAccount_textCardNumber);
		mBtnCancelSubscription = mView.findViewById(R.id.fragMyAccount_btnCancelSubscription);
		mBtnLogoff = mView.findViewById(R.id.fragMyAccount_btnLogoff);
	}

	@Override
	public void loadListeners() {
		mCbFacebookShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The listener is attached before the presenter runs, so a setFacebookChecked call
				// that changes the box also fires this and stores the value.
				PrefsUtil.putBooleanRes(mActivity, R.string.appstore_pref_facebook_checkBox_compartilhar, isChecked);
			}
		});
		mLayoutPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The payment screen sends the change itself when it knows it came from here.
				Intent intent = new Intent(mActivity, PaymentActivity.class);
				intent.putExtra("sender", MyAccountFragment.class.getName());
				startActivityForResult(intent, RequestCode.MY_ACCOUNT_CHANGE_PAYMENT);
			}
		});
		mBtnCancelSubscription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is read in onActivityResult, where only FINISH_MY_ACCOUNT closes the
				// screen.
				startActivityForResult(new Intent(mActivity, CancelSubscriptionActivity.class), RequestCode.CANCEL_SUBSCRIPTION);
			}
		});
		mBtnLogoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called before setResult and finish, while the fragment and its activity are
				// still attached.
				mPresenter.logoff();
				// Home answers 1717 by going back to the start.
				mActivity.setResult(ResultCodes.MY_ACCOUNT_LOGOFF);
				mActivity.finish();
			}
		});
	}

	@Override
	public void hideLogoffBtn() {
		mBtnLogoff.setVisibility(View.GONE);
	}

	@Override
	public void hideAccountPlanView() {
		mLayoutPlan.setVisibility(View.GONE);
		// Cancelling only makes sense with a plan, so the button goes with the plan layout.
		mBtnCancelSubscription.setVisibility(View.GONE);
	}

	@Override
	public void buildChangePaymentSection() {
		// The first subscription's default card is read only after hasDefaultCard has accepted
		// this same home.
		if (BillingUtils.hasDefaultCard(mHomeBean)) {
			CreditCardBean creditCard = mHomeBean.user.subscriptionList.get(0).creditCardDefault;
			mImgCardBrand.setVisibility(View.VISIBLE);
			setCreditCardBrand(creditCard, mImgCardBrand);
			setTextCardNumber(creditCard, mTextCardNumber);
		} else {
			mImgCardBrand.setVisibility(View.GONE);
			mTextCardNumber.setText(R.string.appstore_myAccount_textCarrierBilling);
		}
		// Always made visible at the end, so this undoes hideCreditCardPaymentMethod. With no
		// default card the row shows the carrier billing text instead of a card.
		mLayoutPayment.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideCreditCardPaymentMethod() {
		mLayoutPayment.setVisibility(View.GONE);
	}

	@Override
	public void showPlanDetails() {
		// With no selected frontend the plan text is left as it was, but the plan layout is still
		// shown.
		FrontendBean frontend = AppStoreApplication.getInstance().provideFrontendService().recoverSelectedFrontend();
		if (frontend != null) {
			mTextPlan.setText(getString(R.string.appstore_myAccount_textPlan, frontend.getName(), frontend.getPrice(),
					frontend.getSubscriptionPeriod()));
		}
		mLayoutPlan.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideUserDetails() {
		mLayoutUserDetails.setVisibility(View.GONE);
	}

	@Override
	public void setMsisdnInUserDetails() {
		// Formats the user id of the stored home as the displayed number.
		mTextMsisdn.setText(UIFormatterUtils.getMsisdnFormatted(mHomeBean.user.userId));
	}

	@Override
	public void showRenewOption() {
		mTextRenew.setVisibility(View.VISIBLE);
		// Shows the whole plan layout too, since the renew text sits inside it.
		mLayoutPlan.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideFacebookSectionTitle() {
		mTextFacebookTitle.setVisibility(View.GONE);
	}

	@Override
	public void showFacebookSectionTitle() {
		mTextFacebookTitle.setVisibility(View.VISIBLE);
	}

	@Override
	public void setFacebookChecked(boolean check) {
		mCbFacebookShare.setChecked(check);
	}

	@Override
	public void setCreditCardBrand(CreditCardBean creditCard, ImageView cardBrandImageView) {
		String brand = creditCard.getBrand();
		// The placeholder is the fallback. A brand that differs from a known constant only in case
		// still matches, and any other brand, null included, keeps the placeholder.
		int flag = R.drawable.appstore_ic_flag_placeholder;
		if (Constants.CREDIT_CARD_KEY_MASTER.equalsIgnoreCase(brand)) {
			flag = R.drawable.appstore_ic_flag_mastercard;
		} else if (Constants.CREDIT_CARD_KEY_ELO.equalsIgnoreCase(brand)) {
			flag = R.drawable.appstore_ic_flag_elo;
		} else if (Constants.CREDIT_CARD_KEY_VISA.equalsIgnoreCase(brand)) {
			flag = R.drawable.appstore_ic_flag_visa;
		} else if (Constants.CREDIT_CARD_KEY_AMEX.equalsIgnoreCase(brand)) {
			flag = R.drawable.appstore_ic_flag_amex;
		} else if (Constants.CREDIT_CARD_KEY_DINERS.equalsIgnoreCase(brand)) {
			flag = R.drawable.appstore_ic_flag_diners;
		}
		cardBrandImageView.setImageResource(flag);
	}

	@Override
	public void setTextCardNumber(CreditCardBean creditCard, TextView cardNumberTextView) {
		// Shows the masked number the card bean produces, never the raw number.
		cardNumberTextView.setText(creditCard.getLastNumbersOvershadowed());
	}
}
