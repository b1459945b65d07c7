/*
 * Defines the string keys for analytics event parameter maps; AnalyticsFacade.registerEvent writes
 * SESSION_STATE into each map it logs.
 */
package br.com.bellalio.appstore.facades;

public class AnalyticsEventParameters {

    public static final String MEDIA_ID = "MEDIA_ID";

    public static final String MEDIA_NAME = "MEDIA_NAME";

    public static final String PATH_DIRECTORY_MEDIA = "PATH_DIRECTORY_MEDIA";

    public static final String CATEGORY_NAME = "CATEGORY_NAME";

    public static final String VERSION_NAME_URL = "VERSION_NAME_URL";

    public static final String SESSION_STATE = "SESSION_STATE";

    public static final String JSON = "JSON";

    public static final String CHANGE_FRONTEND = "CHANGE_FRONTEND ";

    /**
     * The constant's name has an extra prefix, but the key sent is just BILLING_TYPE.
     */
    public static final String ANALYTICS_KEY_PARAM_BILLING_TYPE = "BILLING_TYPE";

    public static final String PACKAGE_NAME = "PackageName";


}
