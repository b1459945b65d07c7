/*
 * Reacts to a package broadcast by publishing a home screen shortcut for the package named in the
 * intent data, but only when that name starts with com.prinevo. The icon URL comes from
 * ShortcutUrl and the download and install work is handed to ShortcutUtils.
 */
package br.com.prinevo.shortcut.publisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.log.AppLog;

public class ShortcutPublisherReceiver extends BroadcastReceiver {

    private static final String TAG = ShortcutPublisherReceiver.class.getSimpleName();
    private static final String PREFIX_PACKAGE = "com.prinevo.";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.init(context);

        AppLog.logDebug(TAG,
                "broadcast install received! action[" + intent.getAction() + "], package["
                        + intent.getDataString() + "]");

        String packageName = ShortcutUtils.getPackageName(intent);
        if (packageName != null && packageName.startsWith(PREFIX_PACKAGE)) {
            ShortcutUtils.createShortcutFromUrl(
                    context,
                    ShortcutUrl.get(context, packageName),
                    packageName
            );
        }
    }
}
