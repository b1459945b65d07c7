/*
 * Exposes Android string resource ids from R as public int constants, so code in this library can
 * pass them to Context.getString, as the HTTP classes do with the request-and-response log key.
 */
package br.com.bellalio.net;

public final class StringResources {
	
	/**
	 * Nome da aplicação
	 * */
	public static final int app_name = R.string.app_name;
	public static final int header_validate = R.string.header_validate;
	
	/**
	 * Log
	 * */
	public static final int httprequest_log_key_request_and_response = R.string.httprequest_log_key_request_and_response;
	public static final int httprequest_log_key_cookies = R.string.httprequest_log_key_cookies;
	public static final int httprequest_log_key_cache_layer = R.string.httprequest_log_key_cache_layer;
	
	/**
	 * url google play
	 * */
	public static final int url_google_play = R.string.url_google_play;
}
