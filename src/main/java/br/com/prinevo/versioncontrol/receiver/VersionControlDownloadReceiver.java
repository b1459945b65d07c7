/*
 * Filters download broadcasts by developer payload and maps each known action to one presenter
 * callback for progress, start, success, failure or cancellation; unknown actions do nothing.
 */
package br.com.prinevo.versioncontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.prinevo.versioncontrol.constants.BroadcastActions;
import br.com.prinevo.versioncontrol.interfaces.VersionControlPresenter;

/**
 * Passes the download library's broadcasts for the update APK to a presenter. Other downloads
 * (another developer payload) are ignored.
 */
public class VersionControlDownloadReceiver extends BroadcastReceiver {

    private final VersionControlPresenter mPresenter;

    public VersionControlDownloadReceiver(VersionControlPresenter presenter, Context context) {
        mPresenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action or with another payload stop here, before any presenter
        // call.
        if (action == null || !BroadcastActions.EXTRA_VERSION_CONTROL_DISCRIMINATOR.equals(
                intent.getStringExtra(BroadcastActions.EXTRA_DEVELOPER_PAYLOAD))) {
            return;
        }
        if (action.equals(BroadcastActions.ACTION_DOWNLOAD_SUCCESS)) {
            // Passes the path extra as sent, or null when it is missing.
            mPresenter.updateReceiverSuccess(intent.getStringExtra(BroadcastActions.EXTRA_PATH_DIRECTORY));
        } else if (action.equals(BroadcastActions.ACTION_DOWNLOAD_FAIL) || action.equals(BroadcastActions.ACTION_DOWNLOAD_ERROR)) {
            // Fail and error share one callback; a missing response code arrives as -1.
            mPresenter.updateReceiverFail(intent.getIntExtra("responseCode", -1));
        } else if (action.equals(BroadcastActions.ACTION_DOWNLOAD_PROGRESS)) {
            mPresenter.updateReceiverProgress(intent.getIntExtra("progressStatus", 0));
        } else if (action.equals(BroadcastActions.ACTION_DOWNLOAD_START)) {
            // A start is reported as progress 0, so the presenter needs no separate start
            // callback.
            mPresenter.updateReceiverProgress(0);
        } else if (action.equals(BroadcastActions.ACTION_DOWNLOAD_CANCELLED)) {
            mPresenter.updateReceiverCancelled();
        }
    }
}
