/*
 * Checks that a package-added broadcast for a package the store knows ends in a launcher shortcut.
 * setUp installs a fake package labelled Jogo and starts BackendServer. The test finds the
 * receiver that the manifest registers for the broadcast, calls its onReceive directly, and polls
 * the sent broadcasts for INSTALL_SHORTCUT. The shortcut must carry the label, a launch intent for
 * the package and a 48-pixel-wide icon with the expected colour at (24, 24).
 */
package br.com.prinevo.shortcut.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import backend.BackendServer;
import br.com.prinevo.dynamichost.DynamicHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutPublisherTest {

    private static final String PACKAGE = "com.prinevo.corrida";
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
        BackendServer.start();

        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        // The package manager gives nonLocalizedLabel as the app's label, and the test expects it
        // as the shortcut name.
        info.applicationInfo.nonLocalizedLabel = "Jogo";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
    }

    @Test
    public void addedStorePackageGetsAHomeScreenShortcut() throws Exception {
        // Delivered as the system does, to the receiver the manifest declares for it.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE));
        // Resolving through the manifest makes the test fail if ShortcutPublisherReceiver is not
        // declared for this action and data; publisher then stays null and onReceive throws.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        BroadcastReceiver publisher = null;
        for (ResolveInfo receiver : receivers) {
            if (receiver.activityInfo.name.equals(ShortcutPublisherReceiver.class.getName())) {
                // Built by reflection from the resolved name, as the system would build it.
                publisher = (BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance();
            }
        }
        publisher.onReceive(app, added);

        Intent shortcut = null;
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds. Each pass drains the main
        // looper so that work posted there from a background thread gets run.
        for (int i = 0; i < 100 && shortcut == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shortcut = find(shadowOf(app).getBroadcastIntents(), "com.android.launcher.action.INSTALL_SHORTCUT");
        }

        assertNotNull(shortcut);
        assertEquals("Jogo", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(PACKAGE, launch.getComponent().getPackageName());
        Bitmap bitmap = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertTrue(bitmap.getWidth() == 48);
        // The store's icon of this package (red in the catalogue).
        assertEquals(0xFFE53935, bitmap.getPixel(24, 24));
    }

    /**
     * Gives the first intent with the action, or null when none has been sent, which keeps the
     * polling loop going.
     */
    private static Intent find(List<Intent> intents, String action) {
        for (Intent intent : intents) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
