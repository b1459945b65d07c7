/*
 * Checks that the app's start and the user's sign-in each send a heartbeat with the matching
 * action. Robolectric only records started services, so sendHeartbeats drains that queue and runs
 * each ImAliveIntentService by hand. The heartbeat helper then looks up a recorded heartbeat by
 * its action. Sign-in is driven by requesting an SMS PIN, reading it from the backend, and giving
 * the splash screen an activity result that carries the resulting authorization header.
 */
package br.com.bellalio.appstore.activity;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import backend.BackendServer;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.model.MsisdnBean;
import br.com.bellalio.im.alive.AliveManager;
import br.com.bellalio.im.alive.sender.ImAliveIntentService;
import br.com.bellalio.oi.apploader.R;
import br.com.prinevo.dynamichost.DynamicHost;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    private Application app;

    private ActivityController<SplashActivity> splashController;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the DynamicHost and AliveManager singletons makes this test build its own
        // instances instead of reusing ones from an earlier test.
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
        ReflectionHelpers.setStaticField(AliveManager.class, "instance", null);
        BackendServer.start();
    }

    @After
    public void tearDown() {
        // The splash's presenter leaves the app's bus, which outlives the test.
        splashController.pause().stop().destroy();
        BackendServer.stop();
    }

    @Test
    public void theStartAndTheSignInSendTheHeartbeat() throws Exception {
        // The controller is kept in a field so tearDown can pause, stop and destroy the splash
        // screen.
        splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = splashController.get();
        sendHeartbeats();
        // The queued services run once, then the test waits for the START heartbeat to be
        // recorded.
        waitUntil(() -> heartbeat("br.com.mcare.imalive.action.START") != null);

        MsisdnBean msisdn = new MsisdnBean.MsisdnBeanBuilder().withDDI("55").withDDD("21").withPhoneNumber("999990000").buildMsisdn();
        AppStoreApplication.getInstance().provideAuthService().requestSmsFromSender(msisdn);
        // The SMS request leaves a PIN on the backend for the number, and the test waits until it
        // can read it.
        waitUntil(() -> BackendServer.pin(msisdn.getMsisdnValue()) != null);
        HashMap<String, String> signIn = new HashMap<String, String>();
        // The authorization header is built from the number and that PIN.
        signIn.put(app.getString(R.string.header_x_mip_authorization),
                msisdn.generateMsisdnSmsAuthorizationTokenHeader(BackendServer.pin(msisdn.getMsisdnValue())));
        // Request code 3601 with result 200, and the header map under extraAuthSpecificHeaders,
        // hands the sign-in to the splash screen.
        shadowOf(splash).callOnActivityResult(3601, 200, new Intent().putExtra("extraAuthSpecificHeaders", signIn));
        // Services are drained on every poll, since the login heartbeat's service may be queued
        // only after the sign-in finishes.
        waitUntil(() -> {
            sendHeartbeats();
            return heartbeat("br.com.mcare.imalive.action.USER_LOGIN") != null;
        });

        // The login heartbeat carries the signed-in number.
        assertEquals(msisdn.getMsisdnValue(), heartbeat("br.com.mcare.imalive.action.USER_LOGIN").get("msisdn").getAsString());
    }

    /** Runs the heartbeat sends AliveManager started. */
    private void sendHeartbeats() {
        Intent intent;
        // Takes started-service intents until none are left; intents for other services are taken
        // off the queue without being run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ImAliveIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                // Builds the service with the recorded intent and delivers that intent through
                // create and startCommand.
                Robolectric.buildIntentService(ImAliveIntentService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Returns the first recorded heartbeat whose action matches, or null if there is none yet; the
     * waits above poll on that null.
     */
    private JsonObject heartbeat(String action) {
        List<JsonObject> heartbeats = BackendServer.heartbeats();
        for (JsonObject heartbeat : heartbeats) {
            if (action.equals(heartbeat.get("action").getAsString())) {
                return heartbeat;
            }
        }
        return null;
    }
}
