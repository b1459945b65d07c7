/*
 * Groups int constants used as Android string resource identifiers. ServerUrls passes
 * push_server_context and push_server_comp_push to Resources.getString to build the push URL path.
 * Because they are compile-time constants, their values are copied into the calling code when it
 * is compiled. They must therefore match the ids of the resources packaged with the app: a missing
 * id makes getString throw Resources.NotFoundException, and a reused id returns some other string.
 */
package br.com.bellalio.push;

public final class PushStringIds {

	public static final int app_name = 2131623961;
	
	/**
	 * ServerUrls reads push_server_context and then push_server_comp_push, and appends them in
	 * that order after the insecure host from DynamicHost, with no separator added between the
	 * parts.
	 */
	public static final int push_gcm_sender_id = 2131624457;
	public static final int push_notification_gateway_id = 2131624458;
	public static final int push_device_system = 2131624456;
	public static final int push_server_comp_push = 2131624459;
	public static final int push_server_context = 2131624460;

	// Google Play Services Strings
	public static final int common_android_wear_notification_needs_update_text = 2131624380;
	public static final int common_android_wear_update_text = 2131624381;
	public static final int common_android_wear_update_title = 2131624382;
	public static final int common_google_play_services_enable_button = 2131624383;
	public static final int common_google_play_services_enable_text = 2131624384;
	public static final int common_google_play_services_enable_title = 2131624385;
	public static final int common_google_play_services_error_notification_requested_by_msg = 2131624386;
	public static final int common_google_play_services_install_button = 2131624387;
	public static final int common_google_play_services_install_text_phone = 2131624388;
	public static final int common_google_play_services_install_text_tablet = 2131624389;
	public static final int common_google_play_services_install_title = 2131624390;
	public static final int common_google_play_services_invalid_account_text = 2131624391;
	public static final int common_google_play_services_invalid_account_title = 2131624392;
	public static final int common_google_play_services_needs_enabling_title = 2131624393;
	public static final int common_google_play_services_network_error_text = 2131624394;
	public static final int common_google_play_services_network_error_title = 2131624395;
	public static final int common_google_play_services_notification_needs_installation_title = 2131624396;
	public static final int common_google_play_services_notification_needs_update_title = 2131624397;
	public static final int common_google_play_services_notification_ticker = 2131624398;
	public static final int common_google_play_services_unknown_issue = 2131624399;
	public static final int common_google_play_services_unsupported_text = 2131624400;
	public static final int common_google_play_services_unsupported_title = 2131624401;
	public static final int common_google_play_services_update_button = 2131624402;
	public static final int common_google_play_services_update_text = 2131624403;
	public static final int common_google_play_services_update_title = 2131624404;
	public static final int common_open_on_phone = 2131624405;
	public static final int common_signin_button_text = 2131624406;
	public static final int common_signin_button_text_long = 2131624407;

	/**
	 * The remaining ids have names of host selection, request logging, a header and preference
	 * keys. Like every constant here they are only identifiers, not text, so reading one needs a
	 * Context's Resources.
	 */
	public static final int dynamic_host_check_path = 2131624415;
	public static final int dynamic_host_insecure_default = 2131624416;
	public static final int dynamic_host_secure_default = 2131624417;
	public static final int dynamic_host_settings_path = 2131624418;
	public static final int header_validate = 2131624423;
	public static final int httprequest_log_key_cache_layer = 2131624438;
	public static final int httprequest_log_key_cookies = 2131624439;
	public static final int httprequest_log_key_request_and_response = 2131624440;
	public static final int pref_key_dynamic_host_expire_date = 2131624453;
	public static final int pref_key_dynamic_host_insecure = 2131624454;
	public static final int pref_key_dynamic_host_secure = 2131624455;
	public static final int url_google_play = 2131624504;
}
