/*
 * Declares the media operations: loading one media item, moving it through the downloading,
 * downloaded and installed states by id or package name, deleting, listing and counting My Apps
 * entries, and syncing them with local and remote data.
 */
package br.com.bellalio.appstore.service;

import br.com.bellalio.appstore.model.MediaBean;

import java.util.ArrayList;

public interface MediaService {

    void loadMedia(String mediaId);

    void insertDownloadingMedia(MediaBean mediaBean);

    void updateMediaToDownloaded(String mediaId);

    void updateMediaToInstalled(String mediaId);

    void updateMediaToInstalledByPackage(String packageName);

    void loadMyAppsMediaList();

    void deleteMediaOnUninstalledByPackage(String packageName);

    void deleteMedia(String mediaId);

    boolean shouldSync();

    void syncMyAppsList();

    void updateLocalDataSource(ArrayList<MediaBean> list);

    void countNonInstalledMedia();

    void checkUpdateVersionAndSyncMyAppsList();

    void getRemoteDatabase();
}
