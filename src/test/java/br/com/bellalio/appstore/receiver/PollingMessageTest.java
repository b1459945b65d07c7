/*
 * Drives a polling message end to end against the local backend. A connectivity broadcast starts
 * the poll, and the app stores the received message as JSON in preferences, with its background
 * image preloaded to a local file. It then schedules an alarm for the display time, and firing
 * that alarm posts the notification. setUp clears the static singletons and the polling bus
 * handlers so each test builds fresh polling objects, and each test gets its own backend run,
 * which tearDown stops.
 */
package br.com.bellalio.appstore.receiver;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import backend.BackendServer;
import br.com.bellalio.appstore.image.ImagePreloader;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.prinevo.dynamichost.DynamicHost;
import br.com.prinevo.polling.service.impl.PollingServiceImpl;
import br.com.prinevo.polling.utility.BusProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PollingMessageTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singletons are cleared before the backend starts, so the first poll of this test is
        // made by newly built objects.
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
        ReflectionHelpers.setStaticField(PollingServiceImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(ImagePreloader.class, "imagePreloader", null);
        // A polling service an earlier test left waiting for its answer stays on the polling bus.
        ReflectionHelpers.<Map<?, ?>>getField(BusProvider.getInstance(), "handlersByType").clear();
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void aPollingMessageIsShownAtItsDisplayTimeWithItsImagePreloaded() throws Exception {
        final File image = new File(app.getExternalFilesDir(null), app.getString(R.string.polling_preload_image_path));

        // The connectivity change is the only trigger sent; it is what starts the poll.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> image.exists() && stored().getAsJsonObject("notification").get("background").getAsString().startsWith("file://"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The stored display time has minute precision and is parsed in the default time zone; the
        // alarm may be set at or after it, never before.
        long display = new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(stored().get("displayDateTime").getAsString()).getTime();
        assertTrue(alarm.getTriggerAtMs() >= display);
        // Fires the alarm's PendingIntent directly instead of moving the clock up to its trigger
        // time.
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so this polls until exactly one is shown.
        waitUntil(() -> shadowOf(notifications).size() == 1);

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Corrida na Pista", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * Reads the message kept under preferences_polling_json, falling back to an empty object when
     * nothing is stored yet.
     */
    private JsonObject stored() {
        return JsonParser.parseString(PrefsUtil.getString(app, "preferences_polling_json", "{}")).getAsJsonObject();
    }
}
