package br.com.bellalio.appstore.events;

/**
 * Posted when the My Apps sync failed for lack of connection.
 */
public class LoadMyAppsMediaNoConnectionErrorEvent {
}
