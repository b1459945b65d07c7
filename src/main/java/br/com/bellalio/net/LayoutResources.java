package br.com.bellalio.net;

/**
 * Holds R.bool resource ids only; the booleans themselves are read through Context resources.
 */
public final class LayoutResources {
	/**
	 * Check if device is Tablet or not
	 * */
	public static final int is_tablet = R.bool.is_tablet;
	
	public static final int mcare_android_http_client_singleton = R.bool.mcare_android_http_client_singleton;
}
