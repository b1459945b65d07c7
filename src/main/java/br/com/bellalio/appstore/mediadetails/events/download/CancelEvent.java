/*
 * Carries the download id as a public final field fixed at construction.
 */
package br.com.bellalio.appstore.mediadetails.events.download;

/**
 * Posted when a download was cancelled.
 */
public class CancelEvent {

    public final String downloadId;

    public CancelEvent(String downloadId) {
        this.downloadId = downloadId;
    }
}
