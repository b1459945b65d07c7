/*
 * Checks what starting the app from its splash screen broadcasts: the launcher shortcut is
 * installed only on the first start, while both highlight widgets get a refresh on every start.
 * setUp gives the device an ANDROID_ID, starts the backend and stores a frontend group and a
 * selected frontend before any splash runs. With those in place, each start is expected to end in
 * HomeActivity. tearDown takes every splash built through pause, stop and destroy before stopping
 * the backend.
 */
package br.com.bellalio.appstore.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.HomeActivity;
import br.com.bellalio.appstore.activity.SplashActivity;
import br.com.bellalio.appstore.widget.HighlightsLargeWidgetProvider;
import br.com.bellalio.appstore.widget.HighlightsMediumWidgetProvider;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartShortcutTest {

    /**
     * Every splash controller built, kept so tearDown can end their lifecycles.
     */
    private final List<ActivityController<SplashActivity>> splashes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Settings.Secure.putString(AppStoreApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        BackendServer.start();
        AppStoreApplication.getInstance().provideFrontendService().persistFrontendGroupId("br");
        AppStoreApplication.getInstance().provideFrontendService().persistSelectedFrontend("br-apps", "apps");
    }

    @After
    public void tearDown() {
        for (ActivityController<SplashActivity> splash : splashes) {
            splash.pause().stop().destroy();
        }
        BackendServer.stop();
    }

    @Test
    public void theFirstStartAddsTheStoreShortcutOnceAndEveryStartRefreshesTheWidgets() throws Exception {
        // Two starts, so the counts below tell apart what happens once from what happens on each
        // start.
        startToHome();
        startToHome();

        List<String> sent = new ArrayList<>();
        Intent shortcut = null;
        // Collects the actions of all broadcasts across both starts, in order, and keeps the
        // shortcut intent for the checks on its extras.
        for (Intent intent : shadowOf(AppStoreApplication.getInstance()).getBroadcastIntents()) {
            sent.add(intent.getAction());
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                shortcut = intent;
            }
        }
        // One shortcut for two starts, but two refreshes of each widget.
        assertEquals(1, sent.stream().filter("com.android.launcher.action.INSTALL_SHORTCUT"::equals).count());
        assertEquals(2, sent.stream().filter(HighlightsLargeWidgetProvider.REFRESH_ACTION::equals).count());
        assertEquals(2, sent.stream().filter(HighlightsMediumWidgetProvider.REFRESH_ACTION::equals).count());
        // The shortcut launches the splash screen, not the home screen.
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("Loja de Apps", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    private void startToHome() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splashes.add(controller);
        // Pumps the main looper every 10 ms until the splash finishes, failing after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!controller.get().isFinishing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // As it finishes, the splash must have started HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
