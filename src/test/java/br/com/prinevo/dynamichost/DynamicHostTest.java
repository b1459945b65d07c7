package br.com.prinevo.dynamichost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import br.com.prinevo.dynamicHost.R$string;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicHostTest {

    private HttpServer server;
    private String base;
    private String tokenSeen;

    @Before
    public void setUp() throws IOException {
        DynamicHost.singleton = null;
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable r) { r.run(); }
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/dynamichost/settings", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                tokenSeen = ex.getRequestHeaders().getFirst("X-MIP-Access-Token");
                reply(ex, "{\"secure\":\"" + base + "/s\",\"insecure\":\"" + base + "/i\",\"expireDateInMillis\":"
                        + (System.currentTimeMillis() + 3600000L) + "}");
            }
        });
        HttpHandler ok = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { reply(ex, "ok"); }
        };
        server.createContext("/s/dynamichost/check", ok);
        server.createContext("/i/dynamichost/check", ok);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        ShadowPausedAsyncTask.reset();
        DynamicHost.singleton = null;
    }

    @Test
    public void expiredHostIsFetchedCheckedStoredAndUsed() {
        DynamicHost host = DynamicHost.with(withSettingsUrl(base + "/dynamichost/settings"));
        assertEquals("http://127.0.0.1:18765", host.getInsecureUrl());

        host.fetchHosts(Collections.singletonMap("X-MIP-Access-Token", "abc"));

        assertEquals("abc", tokenSeen);
        assertEquals(base + "/s", host.getSecureUrl());
        assertEquals(base + "/i", host.getInsecureUrl());
        // Stored: a fresh instance reads it back and does not fetch again.
        DynamicHost.singleton = null;
        assertEquals(base + "/i", DynamicHost.with(RuntimeEnvironment.getApplication()).getInsecureUrl());
        assertFalse(DynamicHost.getInstance().mHostService.isHostExpired());
    }

    /** The app with dynamic_host_settings_path pointing at this test's server. */
    private static Context withSettingsUrl(final String url) {
        final Resources real = RuntimeEnvironment.getApplication().getResources();
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R$string.dynamic_host_settings_path ? url : real.getString(id);
            }
        };
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() { return this; }

            @Override
            public Resources getResources() { return resources; }
        };
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
