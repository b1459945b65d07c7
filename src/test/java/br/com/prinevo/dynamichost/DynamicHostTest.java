/*
 * Checks that DynamicHost replaces stored hosts with the ones from BackendServer and keeps them.
 * An executor that calls run directly makes AsyncTask work run on the calling thread, so
 * fetchHosts has finished by the time it returns. After the fetch, both URLs must be the backend's
 * base URL. A new instance must then read the same URL back and report the host as not expired.
 */
package br.com.prinevo.dynamichost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import backend.BackendServer;
import br.com.prinevo.dynamicHost.R;
import br.com.bellalio.prefs.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class DynamicHostTest {

    @Before
    public void setUp() throws IOException {
        // Cleared before and after each test so that with() builds a new instance over the current
        // preferences.
        DynamicHost.singleton = null;
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable r) { r.run(); }
        });
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        // Removes the executor override set in setUp.
        ShadowPausedAsyncTask.reset();
        DynamicHost.singleton = null;
    }

    @Test
    public void expiredHostIsFetchedCheckedStoredAndUsed() {
        Application app = RuntimeEnvironment.getApplication();
        // A host stored by an earlier refresh, expired since.
        PrefsUtil.putStringRes(app, R.string.pref_key_dynamic_host_secure, "http://old");
        PrefsUtil.putStringRes(app, R.string.pref_key_dynamic_host_insecure, "http://old");
        DynamicHost host = DynamicHost.with(app);

        host.fetchHosts();

        assertEquals(BackendServer.baseUrl(), host.getSecureUrl());
        assertEquals(BackendServer.baseUrl(), host.getInsecureUrl());
        // Stored: a fresh instance reads it back and does not fetch again.
        DynamicHost.singleton = null;
        assertEquals(BackendServer.baseUrl(), DynamicHost.with(app).getInsecureUrl());
        assertFalse(DynamicHost.getInstance().mHostService.isHostExpired());
    }
}
