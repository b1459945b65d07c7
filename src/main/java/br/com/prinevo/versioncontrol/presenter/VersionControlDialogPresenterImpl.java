/*
 * Presenter that only relays download events to a VersionControlView, without starting a download
 * or installing anything; failure and cancellation both reach the view as onDownloadCancelled.
 */
package br.com.prinevo.versioncontrol.presenter;

import br.com.prinevo.versioncontrol.interfaces.VersionControlPresenter;
import br.com.prinevo.versioncontrol.interfaces.VersionControlView;

/**
 * Implementação do presenter de um dialog relacionado ao controle de versão
 */
public class VersionControlDialogPresenterImpl implements VersionControlPresenter {

    /**
     * Set by the one-argument constructor or by addView; every callback dereferences it, so the
     * no-argument constructor must be followed by addView.
     */
    private VersionControlView mView;

    public VersionControlDialogPresenterImpl() {

    }

    public VersionControlDialogPresenterImpl(VersionControlView view) {
        this.mView = view;
    }

    @Override
    public void addView(VersionControlView view) {
        this.mView = view;
    }

    @Override
    public VersionControlView getView() {
        return mView;
    }

    @Override
    public void clickToDownload() {
        // A click only tells the view the download started; no downloader is called here.
        mView.onDownloadStarted();
    }

    @Override
    public void updateReceiverSuccess(String pathDirectory) {
        mView.onDownloadFinished();
    }

    @Override
    public void updateReceiverFail(int developerPayload) {
        mView.onDownloadCancelled();
    }

    @Override
    public void updateReceiverProgress(int developerPayload) {
        mView.onDownloadProgress(developerPayload);
    }

    @Override
    public void updateReceiverCancelled() {
        mView.onDownloadCancelled();
    }

}
