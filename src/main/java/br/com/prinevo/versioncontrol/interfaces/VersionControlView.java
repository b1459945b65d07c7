package br.com.prinevo.versioncontrol.interfaces;

/**
 * Interface para views relacionadas ao versionControl
 */
public interface VersionControlView {

    void onDownloadStarted();

    /**
     * The presenters pass their progress value here unchanged, whatever the parameter name.
     */
    void onDownloadProgress(int developerPayload);

    void onDownloadFinished();

    void onDownloadCancelled();
}
