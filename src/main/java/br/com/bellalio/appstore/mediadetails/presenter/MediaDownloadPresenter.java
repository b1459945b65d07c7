package br.com.bellalio.appstore.mediadetails.presenter;

import br.com.bellalio.appstore.model.MediaBean;

/**
 * Interface do Presenter da tela de download e instalação da media.
 *
 */
public interface MediaDownloadPresenter {

    /**
     * Installs the given media's downloaded file, or shows why it cannot.
     */
    void handleInstallation(MediaBean media);

    void savePreferenceDoNotShowDialogDownloadWillStartOnlyInWiFi(boolean value);

    void savePreferenceDoNotShowDialogDownloadWillBeInMobileNetwork(boolean value);

    void updateDownloadViewState(MediaBean media);
}
