package br.com.bellalio.appstore.events;

/**
 * Posted after a media record was stored.
 */
public class MediaInsertedSuccessfullyEvent {
}
