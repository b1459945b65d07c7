package br.com.bellalio.appstore.service.impl;

import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.repository.MediaRepository;

public class MediaServiceImpl$DeleteMediaOnUninstalledByPackageTask extends MediaServiceImpl$MediaTask {

    protected MediaServiceImpl$DeleteMediaOnUninstalledByPackageTask(
	    MediaRepository mediaRepository) {
	super(mediaRepository);
    }

    @Override
    protected Void doInBackground(String... params) {
	String packageName = params[0];
	MediaBean media = mMediaRepository.getByPackage(packageName);
	mMediaRepository.delete(media.id);
	return null;
    }

}
