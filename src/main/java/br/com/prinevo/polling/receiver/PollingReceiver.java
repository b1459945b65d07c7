/*
 * Entry point for broadcasts. After a device boot it re-schedules the alarm, and for any other
 * action, including the polling alarm, it starts a notification request. A service is obtained
 * through getInstance, with a new repository, on every broadcast.
 */
package br.com.prinevo.polling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.prinevo.polling.repository.impl.PollingRepositoryImpl;
import br.com.prinevo.polling.service.PollingService;
import br.com.prinevo.polling.service.impl.PollingServiceImpl;
import br.com.bellalio.log.AppLog;

public class PollingReceiver extends BroadcastReceiver {

    private static String TAG = PollingReceiver.class.getName();

    @Override public void onReceive(Context context, Intent intent) {
        AppLog.logFeatureDebug(TAG, "POLLING", String.format("Received action: [Action: %s]", intent.getAction()));

        PollingService pollingService = PollingServiceImpl.getInstance(context, new PollingRepositoryImpl(context));

        // The literal is on the left, so a null action does not throw and falls into the request
        // branch.
        if (!"android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            pollingService.requestNotification();
        } else {
            pollingService.scheduleAlarmAgain();
        }
    }
}
