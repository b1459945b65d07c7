/*
 * Integer codes for notification styles and content types, plus a notification key string.
 */
package br.com.bellalio.appstore.constants;

public class TypeContentConstants {

	
	/**
	 * Style codes and content type codes both start at zero, so 0 or 1 means different things
	 * depending on which field holds it.
	 */
	public static final int NOTIFICATION_STYLE_TYPE_SIMPLE = 0;
	public static final int NOTIFICATION_STYLE_TYPE_CUSTOM = 1;
	public static final int TYPE_CONTENT_TYPE_MEDIA = 0;
	public static final int TYPE_CONTENT_TYPE_WEB = 1;
	public static final int TYPE_CONTENT_TYPE_ACTION = 2;
	public static final int TYPE_CONTENT_TYPE_INSTALL = 3;
	public static final int TYPE_CONTENT_TYPE_PACKAGE = 4;
	public static final int TYPE_CONTENT_TYPE_BANNER_STATIC = 5;
	public static final String NOTIFICATION = "notification";
	
}
