package br.com.bellalio.appstore.constants;

/**
 * Intent extra keys. Several values differ from their names, e.g. EXTRA_MEDIA_SEARCH_ID is
 * "extraCategoryId", so always use the constant. Values must stay unique, because all extras share
 * one Bundle and a duplicate key would overwrite another extra.
 */
public class ExtraNames {
	// param: Media detail
	public static final String EXTRA_MEDIA_DETAIL = "extraMediaDetail";
	// param: Category object
	public static final String EXTRA_CATEGORY = "extraCategory";
	// param: Alias of App
	public static final String EXTRA_MEDIA_ALIAS = "extraMediaAlias";
	// param: Media
	public static final String EXTRA_MEDIA = "extraMedia";
	// param: Screenshot URLs
	public static final String EXTRA_MEDIA_SCREENSHOTS_URLS = "extraMediaScreenshotsURLs";
	// param: Index of selected screenshot
	public static final String EXTRA_MEDIA_SCREENSHOTS_INDEX = "extraMediaScreenshotsIndex";
	// param: Id of the selected category item
	public static final String EXTRA_MEDIA_SEARCH_ID = "extraCategoryId";
	// param: Keyword to perform the search
	public static final String EXTRA_MEDIA_SEARCH_KEYWORD = "extraKeyword";
	// param: Title of actionbar
	public static final String EXTRA_MEDIA_SEARCH_TITLE_ACTION_BAR= "titleActionBar";
	//param: Id de MinhasAplicações
	public static final String EXTRA_MYAPPS_SEARCH_ID = "extraMyAppsId";
	//param: Aplicações instaladas
	public static final String EXTRA_MYAPPS_TYPE_INSTALLED = "extraMyAppsTypeInstalled";
	//param: Aplicações para instalar
	public static final String EXTRA_MYAPPS_TYPE_NOT_INSTALLED = "extraMyAppsTypeNotInstalled";
	//param: Aplicações instalando
	public static final String EXTRA_MYAPPS_TYPE_DOWNLOADING = "extraMyAppsTypeInstalling";
	//param: Section's Highlights
	public static final String EXTRA_SECTION_HIGHLIGHTS = "extraSectionHighlights";
	//param: Version Control status
	public static final String EXTRA_VERSION_CONTROL_STATUS = "extraStatus";
	//param: Version Control message
	public static final String EXTRA_VERSION_CONTROL_MESSAGE = "extraMessage";
	//param: Version Control update URL
	public static final String EXTRA_VERSION_CONTROL_UPDATE_URL = "extraUpdateUrl";
	//param: Analytics notification bean
	public static final String EXTRA_ANALYTICS_NOTIFICATION_BEAN = "extraAnalyticsNotificationBean";
	//param: Analytics path directory
	public static final String EXTRA_ANALYTICS_PATH_DIRECTORY = "extraAnalyticsPathDirectory";
	//param: HomeBean
	public static final String EXTRA_HOME_BEAN = "homeBean";
	//param: Wizard try
	public static final String EXTRA_ACTIVITY_WIZARD_TRY = "wizardTry";
	//param: Credit card bean
	public static final String EXTRA_CREDIT_CARD_BEAN = "creditCardBean";
	//param: Unfollow challenge url
	public static final String EXTRA_AUTH_FOLLOW_CHALLENGE_URL = "extraAuthUnfollowChallengeUrl";
	//param: Hide Activity from user
	public static final String EXTRA_AUTH_HIDE_ACTIVITY = "extraAuthHideActivity";
	//param: Headers specific to this auth
	public static final String EXTRA_AUTH_SPECIFIC_HEADERS = "extraAuthSpecificHeaders";
	
	
	/**
	 * Uses the smsauth namespace, unlike Constants.EXTRA_SMS_REQUEST_AUTH_URL; the two are
	 * different keys.
	 */
	public static final String EXTRA_SMS_REQUEST_AUTH_URL = "br.com.bellalio.smsauth.EXTRA_REQUEST_SMS_AUTH_URL";
    
    public static final String EXTRA_SMS_SENDER = "br.com.bellalio.smsauth.EXTRA_SMS_SENDER";
}
