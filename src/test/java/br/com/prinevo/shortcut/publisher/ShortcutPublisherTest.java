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

import br.com.prinevo.dynamichost.DynamicHost;
import br.com.bellalio.prefs.PrefsUtil;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutPublisherTest {

    private static final String PACKAGE = "com.prinevo.jogo";
    private Application app;
    private HttpServer server;
    private String pathSeen;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] icon = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appstore/media/shortcut/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                pathSeen = ex.getRequestURI().getPath();
                ex.sendResponseHeaders(200, icon.length);
                OutputStream out = ex.getResponseBody();
                out.write(icon);
                out.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        PrefsUtil.putStringRes(app, br.com.prinevo.dynamicHost.R$string.pref_key_dynamic_host_secure, url);
        PrefsUtil.putStringRes(app, br.com.prinevo.dynamicHost.R$string.pref_key_dynamic_host_insecure, url);

        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.nonLocalizedLabel = "Jogo";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() {
        server.stop(0);
        ReflectionHelpers.setStaticField(DynamicHost.class, "singleton", null);
    }

    @Test
    public void addedStorePackageGetsAHomeScreenShortcut() throws Exception {
        // Delivered as the system does, to the receiver the manifest declares for it.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        BroadcastReceiver publisher = null;
        for (ResolveInfo receiver : receivers) {
            if (receiver.activityInfo.name.equals(ShortcutPublisherReceiver.class.getName())) {
                publisher = (BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance();
            }
        }
        publisher.onReceive(app, added);

        Intent shortcut = null;
        for (int i = 0; i < 100 && shortcut == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shortcut = find(shadowOf(app).getBroadcastIntents(), "com.android.launcher.action.INSTALL_SHORTCUT");
        }

        assertNotNull(shortcut);
        assertEquals("/appstore/media/shortcut/" + PACKAGE + "/mdpi", pathSeen);
        assertEquals("Jogo", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(PACKAGE, launch.getComponent().getPackageName());
        Bitmap bitmap = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertTrue(bitmap.getWidth() == 48);
    }

    private static Intent find(List<Intent> intents, String action) {
        for (Intent intent : intents) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
