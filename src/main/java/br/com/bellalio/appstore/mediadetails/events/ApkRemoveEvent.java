package br.com.bellalio.appstore.mediadetails.events;

/**
 * Posted after the downloaded APK of a media was removed.
 */
public class ApkRemoveEvent {
}
