/*
 * Holds only the media id given at construction, read through getMediaId; it has no download id.
 */
package br.com.bellalio.appstore.mediadetails.events.download;

/**
 * Posted when the downloader has no download queued for the media.
 */
public class NotEnqueuedEvent {

    private String mediaId;

    public NotEnqueuedEvent(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}
