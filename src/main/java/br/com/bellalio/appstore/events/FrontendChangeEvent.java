package br.com.bellalio.appstore.events;

/**
 * Posted after a new frontend (vertical) has been stored.
 */
public class FrontendChangeEvent {
}
