/*
 * Broadcast receiver that logs each received intent's action and passes that action, possibly
 * null, to the heartbeat send of the AliveManager instance obtained from the receiving context.
 */
package br.com.bellalio.im.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.im.alive.AliveManager;
import br.com.bellalio.log.AppLog;

public class ImAliveReceiver extends BroadcastReceiver {

    private static String logTag = ImAliveReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logFeatureDebug(logTag, "LOG_TAG_IM_ALIVE", "Action: [" + intent.getAction() + " ]");
        AliveManager.getInstance(context).sendHeartBeat(intent.getAction());
    }
}
