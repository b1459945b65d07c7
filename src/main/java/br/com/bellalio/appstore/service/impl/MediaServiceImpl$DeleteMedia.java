package br.com.bellalio.appstore.service.impl;

import br.com.bellalio.appstore.repository.MediaRepository;

public class MediaServiceImpl$DeleteMedia extends MediaServiceImpl$MediaTask {

    protected MediaServiceImpl$DeleteMedia(MediaRepository mediaRepository) {
	super(mediaRepository);
    }

    @Override
    protected Void doInBackground(String... params) {
	String id = params[0];
	mMediaRepository.delete(id);
	return null;
    }

}
