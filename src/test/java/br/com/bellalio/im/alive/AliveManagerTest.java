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

import br.com.bellalio.LocalHttpServer;
import br.com.bellalio.im.alive.sender.ImAliveIntentService;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;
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

    private final LocalHttpServer server = new LocalHttpServer();

    public AliveManagerTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
    }

    @Test
    public void aHeartbeatReachesTheServerAndItsAlarmSendsTheNext() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
        ReflectionHelpers.setStaticField(AliveManager.class, "instance", null);
        PrefsUtil.putStringRes(context, R.string.pref_key_dynamic_host_insecure, server.url(""));
        PrefsUtil.putStringRes(context, R.string.pref_key_dynamic_host_secure, server.url(""));
        server.answer("/imalive", 200, "{\"sendInterval\":3600}");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        AliveManager.getInstance(context).setTrustedMsisdn("5521999990000").sendHeartBeat("br.com.mcare.imalive.action.START");
        Intent send = shadowOf(context).getNextStartedService();
        assertEquals(ImAliveIntentService.class.getName(), send.getComponent().getClassName());
        Robolectric.buildIntentService(ImAliveIntentService.class, send).create().startCommand(0, 1);
        waitUntil(() -> alarms.peekNextScheduledAlarm() != null);

        String body = server.requests.get(0).body;
        assertTrue(body, body.contains("\"action\":\"br.com.mcare.imalive.action.START\""));
        assertTrue(body, body.contains("\"msisdn\":\"5521999990000\""));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > SystemClock.elapsedRealtime() + 3500 * 1000L);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(context).getNextStartedService();
        assertEquals(ImAliveIntentService.class.getName(), next.getComponent().getClassName());
        assertEquals(AliveManager.ACTION_SCHEDULED, next.getAction());
    }
}
