/*
 * Robolectric tests of the version-block path. blockScreen starts the app from its launch intent
 * with the server answering BLOCKED, answers the SMS sign-in, checks that the start screen opens
 * VersionControlActivity, and builds that screen from the same intent. One test taps the update
 * button and runs the download services by hand until the screen asks to install an APK; the other
 * cancels once a download has been started and checks the queue is empty and no install follows.
 * Library singletons and the server's version-control answer are cleared before and after each
 * test.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.SplashActivity;
import br.com.bellalio.appstore.activity.VersionControlActivity;
import br.com.bellalio.downloadlib.DownloadManager;
import br.com.bellalio.downloadlib.intentservice.MyDownloadIntentService;
import br.com.bellalio.downloadlib.service.DownloadService;
import br.com.bellalio.oi.apploader.R;
import br.com.prinevo.versioncontrol.VersionControl;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BlockedVersionTest {

    /**
     * Version control and the download queue are process singletons bound to one test's application;
     * the running stand-in keeps its version-control answer for the next test class.
     */
    @Before
    @After
    public void forgetLibrarySingletons() {
        // The static fields are reached by name through reflection, so these strings must match
        // the field names in the two libraries.
        ReflectionHelpers.setStaticField(VersionControl.class, "singleton", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        // Clears the BLOCKED answer so a later sign-in on the same running server gets a normal
        // home.
        BackendServer.setVersionControl(null);
    }

    @Test
    public void aBlockedVersionShowsTheBlockScreenAndDownloadsTheUpdate() throws Exception {
        final Activity screen = blockScreen();
        assertTrue(((TextView) screen.findViewById(R.id.textInfo)).isShown());
        // The version text is checked only by its prefix, so the test does not depend on the
        // build's version number.
        assertTrue(((TextView) screen.findViewById(R.id.textVersion)).getText().toString().startsWith("Versão "));

        // The action button queues the update download; nothing runs until the services below are
        // started.
        screen.findViewById(R.id.btnAction).performClick();
        // Returns the first activity the screen starts once the download services have run, which
        // should be the install request.
        Intent install = Backend.downloadUntilInstall(screen);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK MIME type shows the intent asks the system installer to open the downloaded
        // file.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theCancelTextTakesTheUpdateOutOfTheDownloadQueue() throws Exception {
        final Activity screen = blockScreen();
        screen.findViewById(R.id.btnAction).performClick();
        // Robolectric records started services without running them, so the queue's service is
        // created and started by hand here.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        final Intent[] download = new Intent[1];
        // Keeps the first started MyDownloadIntentService intent without running it, so the
        // download stays queued when cancel is tapped.
        Backend.waitFor(() -> (download[0] = shadowOf(screen.getApplication()).getNextStartedService()) != null
                && download[0].getComponent().getClassName().equals(MyDownloadIntentService.class.getName()));

        screen.findViewById(R.id.textCancel).performClick();
        // Runs what the cancel posted on the main thread before the queue is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DownloadManager.getInstance(screen).getDownloads().isEmpty());

        // The download the queue had already started finds nothing to fetch, and nothing installs.
        Robolectric.buildIntentService(MyDownloadIntentService.class, download[0]).create().startCommand(0, 1);
        // Running the held download after the cancel must start no activity, so no install request
        // may appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * A first run from the launcher: the start screen asks for the SMS sign-in, whose header
     * brings the home the server answers with the block; returns the block screen.
     */
    private static Activity blockScreen() throws Exception {
        Backend.start();
        // Makes the server's home answer carry the BLOCKED version-control state.
        BackendServer.setVersionControl("BLOCKED");
        AppStoreApplication app = AppStoreApplication.getInstance();
        // The launch intent is the one the launcher sends, so SplashActivity takes its first-run
        // path.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Activity splash = controller.get();
        // The first activity the start screen opens is the sign-in; answering it with the SMS
        // header makes the app ask the server for its home.
        shadowOf(splash).receiveResult(nextStarted(splash), 200,
                new Intent().putExtra("extraAuthSpecificHeaders", Backend.smsHeaders()));
        // The next started activity must be the block screen, proving the BLOCKED answer was acted
        // on.
        Intent blocked = nextStarted(splash);
        assertEquals(VersionControlActivity.class.getName(), blocked.getComponent().getClassName());
        // The block screen covers the start screen, whose presenter leaves the app's bus.
        controller.pause().stop();
        // Built from the intent the start screen sent, so the block screen gets the same extras it
        // would in the app.
        return Robolectric.buildActivity(VersionControlActivity.class, blocked).setup().get();
    }

    /**
     * Idles the main looper through Backend.waitFor until the screen has started another activity,
     * and returns that intent.
     */
    private static Intent nextStarted(final Activity screen) throws Exception {
        final Intent[] started = new Intent[1];
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(screen).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
