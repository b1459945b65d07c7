package br.com.bellalio.push;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import br.com.bellalio.LocalHttpServer;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.bellalio.push.registration2.GcmRegistration;
import br.com.prinevo.dynamichost.DynamicHost;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {

    private final LocalHttpServer server = new LocalHttpServer();

    public PushClientTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
    }

    @Test
    public void registrationPostsTheGcmIdToTheGatewayAndKeepsIt() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
        PrefsUtil.putStringRes(context, R.string.pref_key_dynamic_host_insecure, server.url(""));
        PrefsUtil.putStringRes(context, R.string.pref_key_dynamic_host_secure, server.url(""));
        server.answer("/push/register", 200, "{\"status\":\"OK\"}");

        PushClient.getInstance().setSenderId("1234567890").setUserKey("device-1")
                .setExtras(Collections.singletonMap("X-MIP-Version", "1.0")).register(context);
        waitUntil(() -> !GcmRegistration.getRegistrationId(context).isEmpty());

        LocalHttpServer.Request request = server.requests.get(0);
        assertEquals("POST", request.method);
        assertEquals("1.0", request.headers.getFirst("X-MIP-Version"));
        assertTrue(request.body.contains("\"token\":\"" + GcmRegistration.getRegistrationId(context) + "\""));
        assertTrue(request.body.contains("\"userKey\":\"device-1\""));
        assertTrue(request.body.contains("\"application\":\"appstore\""));
        assertTrue(!GcmRegistration.isRegistrationExpired(context));
    }
}
