/*
 * Starts the intent given to whenBlocked, for result with VersionControl.REQUEST_CODE, on the
 * plugged VersionControl's host activity.
 */
package br.com.prinevo.versioncontrol;

import android.app.Activity;
import android.content.Intent;

public class BlockUpdateStrategy extends AbstractUpdateStrategy {

    @Override
    public void update() {
        final Intent intent = getVersionControl().mBlockedIntent;
        Activity mHost = getVersionControl().mHost;
        // Does nothing unless both whenBlocked and a host-setting method were called first.
        if (intent != null && mHost != null) {
            mHost.startActivityForResult(intent, VersionControl.REQUEST_CODE);
        }
    }
}
