/*
 * Tests the About screen: its version label and share chooser, and the update offered when the
 * backend's version control answers NEED_UPDATE. In the update tests the user is signed in through
 * Backend and presses update. The download queue's services are then run by
 * Backend.downloadUntilInstall until the screen asks to install the APK. Library singletons are
 * cleared around each test, and the server is stopped after it.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import br.com.bellalio.appstore.activity.AboutActivity;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.downloadlib.DownloadManager;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** Version control and the download queue are process singletons bound to one test's application. */
    @Before
    @After
    public void forgetLibrarySingletons() {
        // Both fields are nulled by name through reflection; if a library renames them,
        // ReflectionHelpers fails at runtime.
        ReflectionHelpers.setStaticField(VersionControl.class, "singleton", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
    }

    @Test
    public void showsTheVersionAndShares() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = ((TextView) activity.findViewById(R.id.fragment_about_textView_version)).getText().toString();
        // Only the prefix is checked, so any version number passes.
        assertTrue(version, version.startsWith("Versão "));

        activity.findViewById(R.id.fragment_about_button_share).performClick();

        // Sharing starts a chooser that wraps the SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
    }

    @Test
    public void downloadsTheUpdateAHomeAnnouncedAndAsksToInstallIt() throws Exception {
        Backend.start();
        // Set before signing in, because the home that sign-in fetches carries the version answer.
        BackendServer.setVersionControl("NEED_UPDATE");
        Backend.signIn();
        final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The update section is visible only because of the NEED_UPDATE answer.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_about_layout_update).getVisibility());

        activity.findViewById(R.id.fragment_about_button_update).performClick();
        Intent install = Backend.downloadUntilInstall(activity);

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file is named from the package name through MediaBean.getNameWithVersion; a non-zero
        // length shows the bytes arrived.
        assertEquals(MediaBean.getNameWithVersion(activity.getPackageName()), apk.getName());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void afterTheScreenCameBackTheUpdateAsksToInstallOnce() throws Exception {
        Backend.start();
        BackendServer.setVersionControl("NEED_UPDATE");
        Backend.signIn();
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        // The screen is paused and resumed once before the update, as when it comes back into
        // view.
        controller.pause().resume();

        controller.get().findViewById(R.id.fragment_about_button_update).performClick();
        // That call consumes the first install request.
        Backend.downloadUntilInstall(controller.get());

        // Lets any late main-looper tasks run, so a second install request would be queued by the
        // time of the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
