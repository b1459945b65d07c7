package br.com.bellalio.appstore.mediadetails.di;

import android.content.Context;

import br.com.bellalio.appstore.repository.MediaRepository;
import br.com.bellalio.appstore.repository.impl.MediaRepositoryImpl;
import br.com.bellalio.appstore.util.BusProvider;

/**
 * Builds the media objects the application shares.
 */
public class MediaDetailsFactory {

    private Context context;

    private MediaRepository mediaRepository;

    public MediaDetailsFactory(Context context) {
        this.context = context;
    }

    /**
     * One repository for the whole app, posting on the app bus.
     */
    public MediaRepository providesMediaRepository() {
        if (mediaRepository == null) {
            mediaRepository = new MediaRepositoryImpl(context).inject(BusProvider.getInstance());
        }
        return mediaRepository;
    }
}
