package br.com.bellalio.appstore.mediadetails.events.media;

/**
 * Posted when the server failed to return the media details.
 */
public class LoadMediaErrorEvent {
}
