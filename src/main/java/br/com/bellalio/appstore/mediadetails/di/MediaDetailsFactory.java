/*
 * Lazily creates one MediaRepository per factory instance from the stored Context and hands it the
 * shared bus instance. The first call to providesMediaRepository builds it and later calls return
 * the same object; synchronized keeps two threads from each building one.
 */
package br.com.bellalio.appstore.mediadetails.di;

import android.content.Context;

import br.com.bellalio.appstore.repository.MediaRepository;
import br.com.bellalio.appstore.repository.impl.MediaRepositoryImpl;
import br.com.bellalio.appstore.util.BusProvider;

/**
 * Builds the media pieces the application shares. Built first by the application, so nothing is
 * created before it is asked for.
 */
public class MediaDetailsFactory {

    private final Context context;

    private MediaRepository mediaRepository;

    public MediaDetailsFactory(Context context) {
        this.context = context;
    }

    /**
     * One repository for the process, posting on the app bus.
     */
    public synchronized MediaRepository providesMediaRepository() {
        if (mediaRepository == null) {
            mediaRepository = new MediaRepositoryImpl(context).inject(BusProvider.getInstance());
        }
        return mediaRepository;
    }
}
