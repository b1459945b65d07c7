/*
 * Tag strings that name app fragments, grouped by screen area: my account, help center, navigation
 * drawer, media list and details, and payment and credit card flows. No two constants share a
 * value, so each tag stands for one fragment.
 */
package br.com.bellalio.appstore.constants;

public class FragmentNames {
	
	// fragments da 'minha conta'
	public static final String FRAG_VERSION_CONTROL = "fragVersionControl";
	public static final String FRAG_ABOUT = "fragAbout";
	public static final String FRAG_TERMS_CONDITIONS_USE = "fragTermsConditionsUse";
	public static final String FRAG_FAQ = "fragFaq";
	public static final String FRAG_FAQ_CUSTOMIZED= "fragFaqCustomized";
	public static final String FRAG_REPORT_ERROR = "fragReportError";
	public static final String FRAG_MY_ACCOUNT ="fragMyAccount";
	public static final String FRAG_SUGGESTION = "fragSuggestion";
	/**
	 * The string value is not spelled like the constant name, so find usages through the constant
	 * rather than by searching for the text.
	 */
	public static final String FRAG_UNKNOWN_SOURCES = "fragUnknowkSources";
	public static final String FRAG_MANUAL_REGISTRATION = "fragManualRegistration";
	
	// fragments da 'central de ajuda'
	public static final String FRAG_HELP_CENTER = "fragHelpCenter";
	
	// fragments do navigationdrawer
	public static final String FRAG_FEED = "fragFeed";
	public static final String FRAG_NOTIFICATION = "fragNotification";
	public static final String FRAG_CONFIG = "fragConfig";
	
	// fragment media list
	public static final String FRAG_MEDIA_LIST = "fragMediaList";
	public static final String FRAG_MEDIA_DETAILS = "fragMediaDetails";
	public static final String FRAG_MEDIA_SCREENSHOTS = "fragMediaScreenshots";
	
	// fragment compra app / registro de cartão de crédito
	public static final String FRAG_PAYMENT_CREDIT_CARD = "fragPaymentCreditCard";
	public static final String FRAG_SUCCESS_SUBSCRIPTION = "fragSuccessSubscription";
	public static final String FRAG_PAYMENT_CARRIER_BILLING = "fragPaymentCarrierBilling";
	/**
	 * The value leaves out the word "register" that the constant name has.
	 */
	public static final String FRAG_REGISTER_CREDIT_CARD = "fragCreditCard";
	public static final String FRAG_CANCEL_SUBSCRIPTION = "fragCancelSubscription";
	public static final String FRAG_CARD_VERIFICATION_VALUE = "fragCardVerificationValue";

	/**
	 * The frontend group selection screen, which sits outside the groups commented above.
	 */
	public static final String FRAG_FRONTEND_GROUP_SELECTION = "fragFrontendGroupSelection";

	
}
