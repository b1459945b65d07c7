package br.com.prinevo.versioncontrol.interfaces;

import android.app.Activity;

/**
 * Interface para atividade de controle de versão
 */
public interface BlockVersionControlView extends VersionControlView {

    /**
     * Any view given to VersionControlBlockPresenterImpl.addView must implement this interface.
     */
    void cancelProgress();

    void changeDescription();

    void loadViews();

    Activity getHostActivity();

    void showProgress();

    void updateProgress();

}
