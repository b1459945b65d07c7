/*
 * Declares two public action string constants, named for notification click and dismiss broadcast
 * intents.
 */
package br.com.prinevo.notification.constants;

public class BroadcastActions {
	public static final String ACTION_NOTIFICATION_CLICK_INTENT = "br.com.bellalio.notification.action.click.intent";
	public static final String ACTION_NOTIFICATION_DIMISS_INTENT = "br.com.bellalio.notification.action.dismiss.intent";
}
