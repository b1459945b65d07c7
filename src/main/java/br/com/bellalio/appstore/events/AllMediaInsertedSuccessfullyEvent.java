package br.com.bellalio.appstore.events;

/**
 * Posted after the My Apps list from the server was stored.
 */
public class AllMediaInsertedSuccessfullyEvent {
}
