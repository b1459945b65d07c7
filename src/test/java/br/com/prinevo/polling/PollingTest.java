/*
 * Robolectric tests that polling arms an alarm, with the DynamicHost and PollingServiceImpl
 * singletons cleared before and after each test and BackendServer running. One test lets a
 * connectivity broadcast arm the alarm, removes it from the shadow alarm manager, then checks that
 * a boot broadcast schedules an alarm whose intent carries id "promo-1". The other calls
 * requestNotification directly with the insecure URL and the polling path, and checks that the
 * alarm time gets stored.
 */
package br.com.prinevo.polling;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import backend.BackendServer;
import br.com.prinevo.dynamichost.DynamicHost;
import br.com.prinevo.polling.constants.Constants;
import br.com.prinevo.polling.repository.impl.PollingRepositoryImpl;
import br.com.prinevo.polling.service.impl.PollingServiceImpl;
import br.com.bellalio.prefs.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PollingTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared here and in tearDown so neither test sees objects built by the other, in either
        // order.
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
        ReflectionHelpers.setStaticField(PollingServiceImpl.class, "instance", null);
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
        ReflectionHelpers.setStaticField(PollingServiceImpl.class, "instance", null);
    }

    @Test
    public void bootArmsTheStoredAlarmAgain() throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The stored set time defaults to 0 and becomes positive only once an alarm has been
        // armed.
        waitUntil(() -> PrefsUtil.getLong2(app, Constants.PREFERENCES_POLLING_ALARM_SET_TIME, 0L) > 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm removes the alarm from the shadow's list, so only a new scheduling
        // can satisfy the check below.
        alarms.getNextScheduledAlarm(); // lost with the reboot

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the pending main-looper work so the boot receiver has finished before the alarm is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // peekNextScheduledAlarm reads without removing, and the saved intent is the one wrapped
        // in the alarm's PendingIntent.
        Intent armed = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("promo-1", armed.getStringExtra("id"));
    }

    @Test
    public void aRequestWithoutHeadersIsSentAndArmsTheAlarm() throws Exception {
        PollingServiceImpl.getInstance(app, new PollingRepositoryImpl(app))
                .requestNotification(DynamicHost.with(app).getInsecureUrl(), app.getString(R.string.polling_service_path));
        // The wait is the test's only check: it passes once the alarm set time is stored.
        waitUntil(() -> PrefsUtil.getLong2(app, Constants.PREFERENCES_POLLING_ALARM_SET_TIME, 0L) > 0);
    }
}
