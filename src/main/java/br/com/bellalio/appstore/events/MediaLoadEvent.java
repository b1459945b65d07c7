/*
 * The media field may be null when the sender passes null.
 */
package br.com.bellalio.appstore.events;

import br.com.bellalio.appstore.model.MediaBean;

/**
 * Posted with a media record read from the local store.
 */
public class MediaLoadEvent {

    public final MediaBean media;

    public MediaLoadEvent(MediaBean media) {
        this.media = media;
    }
}
