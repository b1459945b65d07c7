package br.com.bellalio.appstore.mediadetails.events;

/**
 * Posted when the media details could not be loaded for lack of connection.
 */
public class LoadMediaNoConnectionErrorEvent {
}
