package br.com.bellalio.appstore.service.impl;

import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.repository.MediaRepository;
import br.com.bellalio.appstore.service.MediaService;
import br.com.bellalio.http.HttpResponseListener;

import java.util.ArrayList;

/**
 * Media status codes: 0 downloading, 1 downloaded, 2 installed. Package-based updates, deletes and
 * the My Apps load run on AsyncTasks; the other calls reach the repository on the calling thread.
 */
public class MediaServiceImpl implements MediaService {

    static final String TAG = MediaServiceImpl.class.getSimpleName();

    MediaRepository mMediaRepository;

    private HttpResponseListener mLoadDataListener;
    private MediaServiceImpl$AppsHttpClient mAppsHttpClient;

    public MediaServiceImpl(MediaRepository mediaRepository) {
	mMediaRepository = mediaRepository;
	mLoadDataListener = new MediaServiceImpl$MyAppsResponseListener(mMediaRepository);
	mAppsHttpClient = new MediaServiceImpl$BellalioAppsHttpClient();
    }

    /**
     * The default client is built by the other constructor first and then replaced by the one
     * given.
     */
    public MediaServiceImpl(MediaRepository mediaRepository,
	    MediaServiceImpl$AppsHttpClient appsHttpClient) {
	this(mediaRepository);
	mAppsHttpClient = appsHttpClient;
    }

    @Override
    public void insertDownloadingMedia(MediaBean media) {
	// 0 = baixando
	media.setStatus(0);
	mMediaRepository.persistMedia(media);
    }

    @Override
    public void updateMediaToDownloaded(String id) {
	// 1 = baixado
	mMediaRepository.updateStatus(id, 1);
    }

    @Override
    public void updateMediaToInstalled(String id) {
	// 2 = instalado
	mMediaRepository.updateStatus(id, 2);
    }

    @Override
    public void loadMedia(String id) {
	mMediaRepository.loadMedia(id);
    }

    @Override
    public void loadMyAppsMediaList() {
	new MediaServiceImpl$LoadMyAppsMediasTask(this).execute();

    }

    @Override
    public void countNonInstalledMedia() {
	mMediaRepository.countDownloadedMedias();
    }

    @Override
    public void updateMediaToInstalledByPackage(String packageName) {
	new MediaServiceImpl$UpdateMediaToInstalledStatusByPackageTask(mMediaRepository)
		.execute(packageName);
    }

    @Override
    public void deleteMediaOnUninstalledByPackage(String packageName) {
	new MediaServiceImpl$DeleteMediaOnUninstalledByPackageTask(mMediaRepository)
		.execute(packageName);
    }

    @Override
    public void deleteMedia(String id) {
	new MediaServiceImpl$DeleteMedia(mMediaRepository).execute(id);
    }

    @Override
    public void getRemoteDatabase() {
	if (shouldSync()) {
	    syncMyAppsList();
	}

    }

    @Override
    public void syncMyAppsList() {
	// The cast holds because the constructor always creates mLoadDataListener as a
	// MyAppsResponseListener, and the client requires that type.
	mAppsHttpClient.setCallback((MediaServiceImpl$MyAppsResponseListener) mLoadDataListener);
	mAppsHttpClient.getMyApps();
    }

    @Override
    public boolean shouldSync() {
	long lastTime = mMediaRepository.getLastTimeSync();

	// The sync interval is 24 h: 24 * 60 * 60 * 1000 = 86,400,000 ms. A stored time of 0 makes
	// this true.
	return (System.currentTimeMillis() > lastTime + 24 * 60 * 60 * 1000);
    }

    @Override
    public void updateLocalDataSource(ArrayList<MediaBean> mediaList) {
	mMediaRepository.persistAllMedias(mediaList);
    }

    @Override
    public void checkUpdateVersionAndSyncMyAppsList() {
	// The mark is cleared before syncing, so a failed sync is not retried through this path;
	// shouldSync still applies its daily check.
	if (mMediaRepository.isMarkedToSyncData()) {
	    mMediaRepository.clearMarkToSyncData();
	    syncMyAppsList();
	}
    }
}
