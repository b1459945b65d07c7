package br.com.bellalio.appstore.service.impl;

import android.os.AsyncTask;

import br.com.bellalio.appstore.repository.MediaRepository;

/**
 * Base for repository tasks that take String parameters and return nothing. Subclasses read only
 * params[0].
 */
public abstract class MediaServiceImpl$MediaTask extends AsyncTask<String, Void, Void> {
    protected MediaRepository mMediaRepository;
    
    protected MediaServiceImpl$MediaTask(MediaRepository mediaRepository){
	mMediaRepository = mediaRepository;
    }
}
