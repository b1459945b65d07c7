package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.VersionControlActivity;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BlockedVersionTest {

    /** Version control and the download queue are process singletons bound to one test's application. */
    @Before
    @After
    public void forgetLibrarySingletons() {
        ReflectionHelpers.setStaticField(VersionControl.class, "singleton", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
    }

    @Test
    public void aBlockedVersionShowsTheBlockScreenAndDownloadsTheUpdate() throws Exception {
        Backend.start();
        BackendServer.setVersionControl("BLOCKED");
        AppStoreApplication app = AppStoreApplication.getInstance();
        // The start screen hands version control its host and the block screen, as SplashActivity does.
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VersionControl.with(app).whenNeedUpdate(host).whenBlocked(new Intent(app, VersionControlActivity.class));

        Backend.requestPrivateHome();
        final Intent[] blocked = new Intent[1];
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                blocked[0] = shadowOf(host).getNextStartedActivity();
                return blocked[0] != null;
            }
        });
        final Activity screen = Robolectric.buildActivity(VersionControlActivity.class, blocked[0]).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.textInfo)).isShown());
        assertTrue(((TextView) screen.findViewById(R.id.textVersion)).getText().toString().startsWith("Versão "));

        screen.findViewById(R.id.btnAction).performClick();
        Intent install = Backend.downloadUntilInstall(screen);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
