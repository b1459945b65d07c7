/*
 * Declares one callback per download lifecycle event: start, pause, resume, install, cancel,
 * successful or failed finish, not enqueued, and a request to check unknown sources. The
 * implementation in this package registers itself on an Otto bus and marks each callback with
 * @Subscribe, so the event's type alone selects which method runs.
 */
package br.com.bellalio.appstore.mediadetails.presenter;

import br.com.bellalio.appstore.mediadetails.events.download.CancelEvent;
import br.com.bellalio.appstore.mediadetails.events.download.DownloadStartEvent;
import br.com.bellalio.appstore.mediadetails.events.download.FinishEvent;
import br.com.bellalio.appstore.mediadetails.events.download.NotEnqueuedEvent;
import br.com.bellalio.appstore.mediadetails.events.download.PauseEvent;
import br.com.bellalio.appstore.mediadetails.events.download.ResumeEvent;

/**
 * Interface que lida com os eventos do download.
 *
 */
public interface DownloadMediaState {
    void onStart(DownloadStartEvent event);

    void onPause(PauseEvent event);

    void onResume(ResumeEvent event);

    void onInstall(FinishEvent.InstallEvent event);

    void onCancel(CancelEvent event);

    void onDownloadFinishSuccess(FinishEvent.Success success);

    void onDownloadFinishError(FinishEvent.Error error);

    void onNotEnqueue(NotEnqueuedEvent notEnqueuedEvent);

    void onNeedToCheckUnknownSources(FinishEvent.NeedToCheckUnknownSourcesEvent notEnqueuedEvent);
}
