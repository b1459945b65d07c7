/*
 * Lower-case keys naming three section kinds: banners, app lists, category lists.
 */
package br.com.bellalio.appstore.constants;

public class SectionTypes {
	public static final String BANNERS = "banners";
	public static final String APP_LIST = "app_list";
	public static final String CATEGORY_LIST = "category_list";
}
