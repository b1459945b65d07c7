package br.com.bellalio.appstore.constants;

/**
 * Request codes for startActivityForResult. From a FragmentActivity they must fit in 16 bits (at
 * most 65535), which all values here do.
 */
public class RequestCode {

	// Request code
	public static final int UNKNOWN_SOURCES = 2000;
	public static final int INSTALL_FROM_SYSTEM = 3147; //ACTION_VIEW a apk package to start installation
	public static final int INSTALL_NOT_UNKNOWN_SOURCE = 3564;

	public static final int SUBSCRIPTION = 3541;

	public static final int CANCEL_SUBSCRIPTION = 3544;

	public static final int MY_ACCOUNT = 2001;

	public static final int MY_ACCOUNT_CHANGE_PAYMENT = 3543;

	public static final int MY_ACCOUNT_CREDIT_CARD = 2987;
	
	/** Request code when adding a new credit card. */
	public static final int ADD_CREDIT_CARD = 3541;
	
	/** Code for the subscription (or unsubscription) request to the server.*/ 
    public static final int SUBSCRIPTION_REQUEST_CODE = 9;

	/** Request code for the my account fragment. */
	public static final int MY_ACCOUNT_FRAGMENT = 6847;
	

	/** Request code for the card verification value screen. */
	public static final int CARD_VERIFICATION_VALUE = 1987;

	/**
	 * The 3600 block runs in sequence; pick new codes outside the values already used.
	 */
	public static final int VERTICAL_SELECTION = 3600;
	
	
	public static final int SIGN_IN = 3601;

	public static final int FRONTEND_GROUP_SELECTION = 3602;

	
}
