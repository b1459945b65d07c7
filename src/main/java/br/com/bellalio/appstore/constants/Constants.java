/*
 * Shared keys, billing and help type names, frontend group names, card brand keys and regular
 * expressions that pick a card brand from the leading digits of a card number.
 */
package br.com.bellalio.appstore.constants;

import java.util.HashMap;

public class Constants {

	public static final String COUNTRY_CHANGED = "COUNTRY_CHANGED";
	
	public static final String VERTICAL_CHANGED = "VERTICAL_CHANGED";

	public static final String EXTRA_SMS_MSISDN = "br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN";
	
	public static final String EXTRA_SMS_REQUEST_AUTH_URL = "br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL";

	/** Extra name for sending the credit card from the my account. */
	public static final String EXTRA_CREDIT_CARD_FROM_MANAGER = "br.com.bellalio.appstore.EXTRA_CREDIT_CARD_FROM_MANAGER";

	/** Extra name for sending the credit card list. */
	public static final String EXTRA_CREDIT_CARD_LIST = "br.com.bellalio.appstore.EXTRA_CREDIT_CARD_LIST";

	/** The maximum number of credit cards that an user can register. */
	public static final int MAX_CREDCARD_NUMBER = 4;

	public static final String LOG_FEATURE_WIDGET = "FEATURE_WIDGET";


	public static final String APPSTORE_BILLING_TYPE_CREDIT_CARD = "creditCard";


	public static final String APPSTORE_BILLING_TYPE_HYBRID = "hybrid";
	
	
	public static final String APPSTORE_BILLING_TYPE_CARRIER = "carrierBilling";
	
	
	// appstore
	public static final String APPSTORE_HELP_TYPE_NORMAL = "normal";
	/**
	 * The FAQ adapter compares the help type string resource with this value to decide whether to
	 * show the question bullet.
	 */
	public static final String APPSTORE_HELP_TYPE_CUSTOMIZED = "customized";
	
	
	public static final String APPSTORE_TYPE_VITRINE = "vitrine";
	public static final String APPSTORE_TYPE_APPSCLUB = "appsclub";

	
	
	
	// frontend groups type
	public static final String FRONTEND_TYPE_MULTIPLE = "multiple";
	public static final String FRONTEND_TYPE_APPS = "apps";
	public static final String FRONTEND_TYPE_KIDS = "kids";
	public static final String FRONTEND_TYPE_GAMES = "games";
	
	
	/**
	 * Created empty here with room for five entries, one per card brand key below.
	 */
	public static final HashMap<String,String> creditCards = new HashMap<String, String>(5);


	public static String CREDIT_CARD_KEY_AMEX = "AMEX";
	public static String CREDIT_CARD_KEY_MASTER = "MASTER";
	public static String CREDIT_CARD_KEY_VISA = "VISA";
	public static String CREDIT_CARD_KEY_DINERS = "DINERS";
	public static String CREDIT_CARD_KEY_ELO ="ELO";
	
	
	/**
	 * Needs a 4 followed by at least five more digits; "411111" matches, while "41111" does not.
	 */
	public static String REG_VISA = "^4[0-9]{5}.*";
	public static String REG_MASTER = "^5[0-9]{5}.*";
	public static String REG_AMEX = "^3[47].*";
	/**
	 * Does not overlap REG_AMEX, which needs 34 or 37 as the first two digits.
	 */
	public static String REG_DINERS = "^36.*";
	/**
	 * Some ELO prefixes also match other brands: "438935…" matches REG_VISA and "504175…" matches
	 * REG_MASTER, so the brand picked depends on which pattern is tried first.
	 */
	public static String REG_ELO = "^636[0-9]{3}.*|"
						 + "^40117[0-9]{1}.*|"
						 + "^438935.*|"
						 + "^451416.*|"
						 + "^45763[0-9]{1}.*|"
						 + "^504175.*|"
						 + "^5067[0-9]{2}.*|"
						 + "^627780.*";
	
	public static String RECHARGE_VALUE_LIST_BEAN = "RechargeValueListBean";

	public static String MESSAGE_BEAN = "messageBean";


	public static String RECHARGE_FEE_VALUE = "RECHARGE_FEE_VALUE";
	
	public static String SCREEN_RECHARGE_VALUES = "RECHARGE_VALUES";

	public static String SCREEN_RECHARGE_CONFIRM = "RECHARGE_CONFIRM";

	/** Number of digits for cvv. */
	public static int CVV_DIGITS = 3;

	/**
	 * Four-digit length for the security code, next to the three-digit CVV_DIGITS.
	 */
	public static int CVV2_DIGITS = 4;
}
