/*
 * Wraps one MediaBean, stored as passed and read back through getMediaBean; the event has no
 * setter, so subscribers all see the same bean.
 */
package br.com.bellalio.appstore.mediadetails.events.media;

import br.com.bellalio.appstore.model.MediaBean;

/**
 * Posted with the media details the server returned.
 */
public class LoadMediaSuccessEvent {

    private MediaBean mediaBean;

    public LoadMediaSuccessEvent(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }
}
