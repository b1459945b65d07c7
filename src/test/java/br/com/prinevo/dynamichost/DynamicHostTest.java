package br.com.prinevo.dynamichost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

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

    // dynamic_host_settings_path is a full URL on the backend's port.
    private static final String BASE = "http://127.0.0.1:18765";
    private HttpServer server;
    private String tokenSeen;

    @Before
    public void setUp() throws IOException {
        DynamicHost.singleton = null;
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable r) { r.run(); }
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/dynamichost/settings", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                tokenSeen = ex.getRequestHeaders().getFirst("X-MIP-Access-Token");
                reply(ex, "{\"secure\":\"" + BASE + "/s\",\"insecure\":\"" + BASE + "/i\",\"expireDateInMillis\":"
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
    }

    @Test
    public void expiredHostIsFetchedCheckedStoredAndUsed() {
        DynamicHost host = DynamicHost.with(RuntimeEnvironment.getApplication());
        assertEquals(BASE, host.getInsecureUrl());

        host.fetchHosts(Collections.singletonMap("X-MIP-Access-Token", "abc"));

        assertEquals("abc", tokenSeen);
        assertEquals(BASE + "/s", host.getSecureUrl());
        assertEquals(BASE + "/i", host.getInsecureUrl());
        // Stored: a fresh instance reads it back and does not fetch again.
        DynamicHost.singleton = null;
        assertEquals(BASE + "/i", DynamicHost.with(RuntimeEnvironment.getApplication()).getInsecureUrl());
        assertFalse(DynamicHost.getInstance().mHostService.isHostExpired());
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
