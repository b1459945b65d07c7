/*
 * loadMedia passes only the media's id to MediaRepository.loadFromTheWorld and returns nothing, so
 * callers must listen for the outcome; media must be non-null, since its id is read directly.
 */
package br.com.bellalio.appstore.mediadetails.service;

import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.repository.MediaRepository;

/**
 * Loads the full details of a media from the server; the result arrives on the bus.
 */
public class MediaDetailsService {

    private MediaRepository mediaRepository;

    public MediaDetailsService(MediaRepository mediaRepository) {
        this.mediaRepository = mediaRepository;
    }

    public void loadMedia(MediaBean media) {
        mediaRepository.loadFromTheWorld(media.id);
    }
}
