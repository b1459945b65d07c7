/*
 * Callbacks a download screen implements to show an item's download and install state: button
 * variants, progress percentages, error dialogs, network prompts, and navigation to installation,
 * unknown-sources settings, subscription or account screens. Callers pick one method per state
 * change. The interface holds no state and sets no call order.
 */
package br.com.bellalio.appstore.mediadetails.view;

import br.com.bellalio.appstore.model.MediaBean;

public interface MediaDownloadView {

    void showDownloadButton();

    void showOpenButton();

    void showInstallButton();

    void showUpdate();

    void showUnknownProgress();

    void showInProgress(int percent);

    void showPaused(int percent);

    void showNotSupported();

    void showUnknown();

    void showDialogDiskNotMountedErrorOnDownload();

    void showDialogPathNotFoundErrorOnDownload();

    void showDialogGenericErrorOnDownload();

    void showDialogErrorFileNotFound();

    void showDialogErrorInsufficientSpace();

    void openIntentInstallation(String apkFile, MediaBean mediaBean);

    void openInstallation(String apkFile);

    void openUnknownSources();

    void openMedia(MediaBean mediaBean);

    void showDialogErrorFileAlreadyExist();

    void showErrorOnInstallInsufficientSpace();

    void showDialogWillDownloadInMobileNetwork();

    void showNoConnectionDialog();

    void redirectToSubscription();

    void showDialogConfirmRemoveFile();

    void showApkRemovedSuccessfullyMsg();

    void openMyAccount();

    void showDialogDownloadWillOnlyStartWhenInWiFi();
}
