/*
 * Contract for starting, cancelling and observing media downloads and for managing the downloaded
 * files. MediaDownloadService implements it. The inject methods return that implementation so
 * setup calls can be chained.
 */
package br.com.bellalio.appstore.mediadetails.service;

import android.app.Activity;

import br.com.prinevo.download.Downloader;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.util.validator.AbstractValidator;

public interface DownloadService {

    void downloadMedia(MediaBean mediaBean);

    void cancelDownload(MediaBean mediaBean);

    void subscribeDownload(MediaBean mediaBean);

    void unsubscribeDownload();

    String getDownloadURL(MediaBean mediaBean);

    boolean shareOnFacebook();

    String getMediaPath(MediaBean mediaBean);

    void remove(MediaBean mediaBean);

    boolean isInWiFi();

    boolean isAllowingInstallationFromUnknownSources();

    boolean doesMediaNeedsUpdate(MediaBean mediaBean);

    /**
     * Each inject supplies a dependency the implementation needs before downloading or
     * subscribing.
     */
    MediaDownloadService inject(Activity activity);

    MediaDownloadService inject(Downloader downloader);

    MediaDownloadService inject(AbstractValidator validator);

}
