package br.com.bellalio.appstore.service.impl;

import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.repository.MediaRepository;

public class MediaServiceImpl$UpdateMediaToInstalledStatusByPackageTask extends MediaServiceImpl$MediaTask {

    protected MediaServiceImpl$UpdateMediaToInstalledStatusByPackageTask(MediaRepository mediaRepository) {
	super(mediaRepository);
    }

    @Override
    protected Void doInBackground(String... params) {
	String packageName = params[0];
	MediaBean media = mMediaRepository.getByPackage(packageName);
	// 2 = instalado
	mMediaRepository.updateStatus(media.id,
		2);
	return null;
    }

}
