package br.com.bellalio.appstore.constants;

public class ResultCodes {
	
	public static final int FINISH_MY_ACCOUNT = 1111;
	
	/**
	 * 200, 500 and 401 mirror HTTP status numbers.
	 */
	public static final int SUCCESS = 200;
	
	public static final int GENERIC_ERROR = 500;

	public static final int CONFIRM_SUBSCRIPTION = 200;

	public static final int MY_ACCOUNT_LOGOFF = 1717;

	public static final int BACK_FROM_WIZARD = 1313;
	
	public static final int BACK_FROM_FRONTEND_GROUP_SELECTION = 1414;

	/**
	 * Equals Activity.RESULT_OK (-1).
	 */
	public static final int FACEBOOK_SUCESS = -1;
	
	/** Code when subscription is done successfully.*/
	public static final int SUBSCRIPTION_SUCESS = 10;
	
	/** Code when an error happens during the subscription request or it is responded with an error.*/
	public static final int SUBSCRIPTION_ERROR = 11;

	/** Code for unauthorized response from server. */ 
	public static final int UNAUTHORIZED = 401;
}
