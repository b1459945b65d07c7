package br.com.prinevo.polling;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import br.com.prinevo.dynamicHost.R$string;
import br.com.prinevo.dynamichost.DynamicHost;
import br.com.prinevo.polling.constants.Constants;
import br.com.prinevo.polling.service.impl.PollingServiceImpl;
import br.com.bellalio.prefs.PrefsUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PollingTest {

    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Every device has an Android id; the push registration at connectivity reads it.
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
        ReflectionHelpers.setStaticField(PollingServiceImpl.class, "instance", null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/polling/messages", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String display = new SimpleDateFormat(Constants.DATE_MASK)
                        .format(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
                byte[] body = ("{\"id\":\"m1\",\"alert\":\"a\",\"displayTime\":\"10\",\"displayDateTime\":\"" + display
                        + "\",\"maxDelay\":0,\"notification\":{\"title\":\"Oferta\",\"message\":\"Veja\",\"style\":0,"
                        + "\"contentType\":1,\"content\":\"http://x\"}}").getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "application/json");
                ex.getResponseHeaders().add("X-POLLING-INTERVAL-MIN", "60");
                ex.getResponseHeaders().add("X-POLLING-INTERVAL-MAX", "120");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // The host the dynamic host refresh stored: polling goes to its insecure URL.
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        PrefsUtil.putStringRes(app, R$string.pref_key_dynamic_host_secure, url);
        PrefsUtil.putStringRes(app, R$string.pref_key_dynamic_host_insecure, url);
        PrefsUtil.putLongRes(app, R$string.pref_key_dynamic_host_expire_date, System.currentTimeMillis() + 3600000L);
    }

    @After
    public void tearDown() {
        server.stop(0);
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
        ReflectionHelpers.setStaticField(PollingServiceImpl.class, "instance", null);
    }

    @Test
    public void bootArmsTheStoredAlarmAgain() throws Exception {
        fetchOnConnectivity();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.getNextScheduledAlarm(); // lost with the reboot

        app.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(alarms.peekNextScheduledAlarm());
        assertTrue(PrefsUtil.getString(app, Constants.PREFERENCES_POLLING_JSON, "").contains("m1"));
    }

    private void fetchOnConnectivity() throws InterruptedException {
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        for (int i = 0; i < 100 && PrefsUtil.getString(app, Constants.PREFERENCES_POLLING_JSON, "").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PrefsUtil.getString(app, Constants.PREFERENCES_POLLING_JSON, "").contains("m1"));
    }
}
