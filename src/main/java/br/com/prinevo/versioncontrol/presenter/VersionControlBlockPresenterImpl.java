/*
 * Presenter for a blocking screen: a download click hands the stored VersionData to the
 * VersionControl downloader, and download results are forwarded to the view, with success also
 * installing the downloaded apk. plug must run before clickToDownload or updateReceiverSuccess,
 * and addView before any receiver callback, because both fields start null.
 */
package br.com.prinevo.versioncontrol.presenter;

import android.app.Activity;

import br.com.prinevo.versioncontrol.VersionControl;
import br.com.prinevo.versioncontrol.interfaces.BlockVersionControlView;
import br.com.prinevo.versioncontrol.interfaces.Pluggable;
import br.com.prinevo.versioncontrol.interfaces.VersionControlPresenter;
import br.com.prinevo.versioncontrol.interfaces.VersionControlView;
import br.com.prinevo.versioncontrol.model.VersionData;

import java.io.IOException;

/**
 * Classe de uma activity bloqueada relacionada ao controle de versão
 */
public class VersionControlBlockPresenterImpl implements Pluggable<VersionControlPresenter>, VersionControlPresenter {

    private VersionControl mVersionControl;
    private BlockVersionControlView mView;

    @Override
    public void addView(VersionControlView view) {
        // The cast throws ClassCastException when the view does not implement
        // BlockVersionControlView.
        this.mView = (BlockVersionControlView) view;
    }

    @Override
    public VersionControlView getView() {
        return mView;
    }

    @Override
    public void clickToDownload() {
        try {
            // An IOException from load is only printed, so the view receives no callback in that
            // case.
            mVersionControl.downloader().load(mVersionControl.versionData().fetch());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateReceiverSuccess(String pathDirectory) {
        mView.onDownloadFinished();
        // The apk location comes from the stored VersionData read through a VersionControl built
        // from mHost, not from pathDirectory.
        VersionData data = VersionControl.with(mVersionControl.mHost).versionData()
                .fetch();
        mVersionControl.getApkService().installApk(mVersionControl.mHost, mVersionControl.getApkService().getAbsolutePath(data));


    }

    @Override
    public void updateReceiverFail(int developerPayload) {
        // A failed download reaches the view the same way as a cancellation.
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

    /**
     * Atividade hospedeira
     */
    public void plugHostActivity(Activity hostActivity) {
    }

    @Override
    public VersionControl getVersionControl() {
        return mVersionControl;
    }

    @Override
    public VersionControlPresenter plug(VersionControl versionControl) {
        this.mVersionControl = versionControl;
        return this;
    }
}
