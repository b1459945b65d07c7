package br.com.bellalio.appstore.events;

/**
 * Posted when the My Apps sync failed.
 */
public class LoadMyAppsMediaGenericErrorEvent {
}
