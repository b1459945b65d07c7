/*
 * Combines BasePresenter and MediaDownloadPresenter with loading a media item, handling load
 * results and APK removal, dispatching button actions and receiving activity results. The
 * @Subscribe marks let an Otto bus deliver each event to the method whose parameter type matches
 * it.
 */
package br.com.bellalio.appstore.mediadetails.presenter;

import br.com.bellalio.appstore.mediadetails.events.ApkRemoveEvent;
import br.com.bellalio.appstore.mediadetails.events.LoadMediaNoConnectionErrorEvent;
import br.com.bellalio.appstore.mediadetails.events.media.LoadMediaErrorEvent;
import br.com.bellalio.appstore.mediadetails.events.media.LoadMediaSuccessEvent;
import br.com.bellalio.appstore.model.MediaBean;

import com.squareup.otto.Subscribe;

/**
 * Interface do Presenter da tela de detalhes da media.
 *
 */
public interface MediaDetailsPresenter<M> extends BasePresenter, MediaDownloadPresenter {

    void loadMedia(MediaBean media);

    @Subscribe
    void onLoadMediaErrorEvent(LoadMediaErrorEvent event);

    @Subscribe
    void onLoadMediaNoConnectionErrorEvent(LoadMediaNoConnectionErrorEvent event);

    @Subscribe
    void onLoadMediaSuccessEvent(LoadMediaSuccessEvent event);

    @Subscribe
    void onApkRemoved(ApkRemoveEvent apkRemoveEvent);

    /**
     * Takes the numeric code of the button the user pressed on the details screen.
     */
    void executeAction(int action);

    void result(int requestCode, int resultCode);

}
