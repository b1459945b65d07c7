/*
 * Final class holding two public compile-time int constants.
 */
package br.com.bellalio.push;

public final class PushIntegers {

	public static final int google_play_services_version = 2131492881;
	public static final int push_days_to_expire = 2131492885;

}
