/*
 * Declares storage for MediaBean records keyed by package name, each with an Integer status that
 * can be updated and queried. It also declares checks on a record's installed state and file size,
 * plus a separate sync marker and a last-sync timestamp held as a long.
 */
package br.com.bellalio.appstore.repository;

import br.com.bellalio.appstore.model.MediaBean;

import java.util.ArrayList;
import java.util.List;

public interface MediaRepository {

    void persistMedia(MediaBean media);

    void persistAllMedias(ArrayList<MediaBean> appList);

    List<MediaBean> getMediaWithStatus(Integer status);

    MediaBean getByPackage(String packageName);

    void delete(String packageName);

    void clearTableData();

    int getAppVersionCode(MediaBean media);

    void updateStatus(String packageName, Integer status);

    boolean isMediaInstalled(MediaBean media);

    boolean isFileSmall(MediaBean media);

    void loadFromTheWorld(String packageName);

    void loadMedia(String packageName);

    void countDownloadedMedias();

    void markToSyncData();

    void clearMarkToSyncData();

    boolean isMarkedToSyncData();

    void updateLastTimeSync(long timestamp);

    long getLastTimeSync();

}
