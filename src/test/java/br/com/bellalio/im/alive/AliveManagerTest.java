/*
 * Drives the heartbeat loop of ImAliveIntentService and AliveManager against BackendServer, using
 * Robolectric's alarm shadow. Each round runs the service that the previous step started and waits
 * for it to schedule an alarm more than 3500 seconds ahead. It then fires that alarm's
 * PendingIntent, which must start the service again. After two rounds the backend must have two
 * heartbeats, and one more start of the service with the scheduled action must be queued.
 * Singletons are cleared first so that no earlier host or manager is reused.
 */
package br.com.bellalio.im.alive;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import backend.BackendServer;
import br.com.bellalio.im.alive.sender.ImAliveIntentService;
import br.com.prinevo.dynamichost.DynamicHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliveManagerTest {

    @After
    public void tearDown() {
        BackendServer.stop();
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
    }

    @Test
    public void eachHeartbeatArmsTheAlarmThatSendsTheNext() throws Exception {
        BackendServer.start();
        Application context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
        ReflectionHelpers.setStaticField(AliveManager.class, "instance", null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        ImAliveIntentService.start(context, AliveManager.ACTION_SCHEDULED);
        for (int sent = 1; sent <= 2; sent++) {
            Intent send = shadowOf(context).getNextStartedService();
            Robolectric.buildIntentService(ImAliveIntentService.class, send).create().startCommand(0, 1);
            // Waits until the service has scheduled the next alarm.
            waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
            // getNextScheduledAlarm also removes the alarm, so the next round only sees the alarm
            // that round arms.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            // 3500 * 1000L is 3,500,000 ms; the L keeps the product in long arithmetic.
            assertTrue(alarm.getTriggerAtMs() > SystemClock.elapsedRealtime() + 3500 * 1000L);
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, BackendServer.heartbeats().size());
        // The second fired alarm started the service once more, with the scheduled action.
        assertEquals(AliveManager.ACTION_SCHEDULED, shadowOf(context).getNextStartedService().getAction());
    }
}
