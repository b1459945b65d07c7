/*
 * Immutable pair of a download id and an int reason, both fixed at construction and read as public
 * fields.
 */
package br.com.bellalio.appstore.mediadetails.events.download;

/**
 * Posted when a download is paused; reason is the downloader's pause code (2001-2004).
 */
public class PauseEvent {

    public final String downloadId;
    public final int reason;

    public PauseEvent(String downloadId, int reason) {
        this.downloadId = downloadId;
        this.reason = reason;
    }
}
