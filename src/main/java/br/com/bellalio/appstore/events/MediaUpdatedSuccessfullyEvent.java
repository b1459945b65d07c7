package br.com.bellalio.appstore.events;

/**
 * Posted after the status of a media record changed.
 */
public class MediaUpdatedSuccessfullyEvent {
}
