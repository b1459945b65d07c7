/*
 * Simulates push messages under Robolectric against a local backend. push broadcasts a GCM receive
 * intent carrying a JSON notification and then runs the GcmIntentService the receiver started; tap
 * fires the shown notification's content intent and returns the activity it started. The tests
 * check boot registration, the notification's title and channel, and what each contentType opens:
 * app details, a category list, a link, or a silent download followed by install. They also check
 * that nothing shows when news notifications are off. nextStartedService finds a service by
 * draining the started-service queue.
 */
package br.com.bellalio.appstore.receiver;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import backend.BackendServer;
import br.com.bellalio.appstore.activity.InstallApkActivity;
import br.com.bellalio.appstore.activity.MediaListActivity;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.CategoryBean;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.downloadlib.DownloadManager;
import br.com.bellalio.downloadlib.intentservice.MyDownloadIntentService;
import br.com.bellalio.downloadlib.service.DownloadService;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.bellalio.push.intentService.GcmIntentService;
import br.com.bellalio.push.registration2.GcmRegistration;
import br.com.prinevo.device.api.DeviceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Both are taken fresh in setUp; notifications is read through its shadow to count and inspect
     * what was posted.
     */
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the download manager's static instance so no download state carries over from an
        // earlier test.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void bootRegistersThePushWithTheGateway() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot completion must lead to a stored registration id, so the test polls until it is
        // non-empty.
        waitUntil(() -> !GcmRegistration.getRegistrationId(app).isEmpty());

        // The first registration the backend recorded must carry that same id as token and the
        // device id as userKey.
        assertEquals(GcmRegistration.getRegistrationId(app), BackendServer.pushRegistrations().get(0).get("token").getAsString());
        assertEquals(DeviceData.getDeviceId(app), BackendServer.pushRegistrations().get(0).get("userKey").getAsString());
    }

    @Test
    public void aPushIsShownAndItsTapOpensTheAppDetails() throws Exception {
        // Style 1 with a background image served by the local backend; contentType 0 with content
        // "202" names an app.
        push("{\"title\":\"Corrida na Pista\",\"message\":\"Novo jogo!\",\"style\":1,\"contentType\":0,\"content\":\"202\","
                + "\"background\":\"" + BackendServer.baseUrl() + "/appstore/images/banner/202.png\"}");
        waitUntil(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Corrida na Pista", shown.extras.getString(Notification.EXTRA_TITLE));
        // From Android 8 the system posts a notification only on a channel that exists.
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));

        Intent opened = tap();
        assertEquals(MediaDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("202", ((MediaBean) opened.getSerializableExtra("extraMedia")).id);
    }

    @Test
    public void aSecondPushOfTheSameKindOpensItsOwnApp() throws Exception {
        push("{\"title\":\"Corrida na Pista\",\"message\":\"Novo jogo!\",\"style\":0,\"contentType\":0,\"content\":\"202\"}");
        waitUntil(() -> shadowOf(notifications).size() == 1);
        push("{\"title\":\"Lanterna Simples\",\"message\":\"Novo app!\",\"style\":0,\"contentType\":0,\"content\":\"102\"}");
        // The second push replaces the first, so the wait is on the single notification's title
        // changing, and its tap must open 102, not 202.
        waitUntil(() -> "Lanterna Simples".equals(shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));

        assertEquals("102", ((MediaBean) tap().getSerializableExtra("extraMedia")).id);
    }

    @Test
    public void tapsOpenTheCategoryAndTheLinkTheyCarry() throws Exception {
        // contentType 2 carries a category id, and the tap opens MediaListActivity with a
        // CategoryBean of that id.
        push("{\"title\":\"Corrida\",\"message\":\"Veja a categoria\",\"style\":0,\"contentType\":2,\"content\":\"corrida\"}");
        Intent category = tap();
        assertEquals(MediaListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("corrida", ((CategoryBean) category.getSerializableExtra("extraCategory")).id);

        // contentType 1 carries a link as its content, and the tap opens it with ACTION_VIEW.
        push("{\"title\":\"Oferta\",\"message\":\"Veja o site\",\"style\":0,\"contentType\":1,\"content\":\"http://127.0.0.1:18765/appstore/terms\"}");
        Intent link = tap();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:18765/appstore/terms", link.getDataString());
    }

    @Test
    public void typeThreeDownloadsTheAppQuietlyAndItsTapInstallsIt() throws Exception {
        // Unknown-source installs are turned on first for this install flow.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        // Built from the same MediaBean path helpers for id 102, so it names the file the download
        // should produce.
        final File apk = new File(MediaBean.getDownloadFilePath(app) + MediaBean.getNameWithVersion("102"));

        push("{\"title\":\"Lanterna Simples\",\"message\":\"Instalando\",\"style\":0,\"contentType\":3,\"content\":\"102\"}");
        // Robolectric does not run started services by itself, so DownloadService and then the
        // MyDownloadIntentService it starts are each built and run by hand.
        Robolectric.buildService(DownloadService.class, nextStartedService(DownloadService.class)).create().startCommand(0, 1);
        Intent download = nextStartedService(MyDownloadIntentService.class);
        Robolectric.buildIntentService(MyDownloadIntentService.class, download).create().startCommand(0, 1);
        waitUntil(() -> apk.exists());

        // The backend must have recorded exactly one download, of 102, for this device's key.
        assertEquals("[102]", BackendServer.downloadsOf("device:" + DeviceData.getDeviceId(app)).toString());

        // Once the file is there, the push shows; its tap installs the file.
        Intent installScreen = tap();
        assertEquals(InstallApkActivity.class.getName(), installScreen.getComponent().getClassName());
        // InstallApkActivity is set up from the tap's intent and must itself start the installer
        // view on the downloaded file.
        Activity installer = Robolectric.buildActivity(InstallApkActivity.class, installScreen).setup().get();
        Intent install = shadowOf(installer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void nothingShowsWithNewsNotificationsOff() throws Exception {
        PrefsUtil.putBooleanRes(app, R.string.appstore_pref_check_receive_notifications_of_news, false);

        push("{\"title\":\"Corrida na Pista\",\"message\":\"Novo jogo!\",\"style\":0,\"contentType\":0,\"content\":\"202\"}");
        // There is no notification to wait for, so the test waits for the push action broadcast as
        // the sign the message was handled, then idles so any posting would already have run.
        waitUntil(() -> sent("br.com.bellalio.push.action.push.message"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(notifications).size());
    }

    /** Taps the notification shown and gives the screen it opened. */
    private Intent tap() throws Exception {
        // Waits for exactly one notification and fires its PendingIntent. It then cancels all
        // notifications so the next tap in the same test waits for a new one instead of reusing
        // this one.
        waitUntil(() -> shadowOf(notifications).size() == 1);
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        notifications.cancelAll();
        // Read from the application's shadow because the notification's intent starts the activity
        // outside any activity.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Scans every broadcast the app has sent so far for one with the given action.
     */
    private boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** GCM delivers the message to the app's receiver, which hands it to GcmIntentService. */
    private void push(String notification) throws Exception {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The app package is added as the category, which is how GCM messages address the
        // receiving app.
        message.addCategory(app.getPackageName());
        message.putExtra("notification", notification);
        app.sendBroadcast(message);
        // Idling delivers the broadcast, whose receiver starts GcmIntentService; that service is
        // then built and run by hand with the same intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = nextStartedService(GcmIntentService.class);
        Robolectric.buildIntentService(GcmIntentService.class, service).create().startCommand(0, 1);
    }

    private Intent nextStartedService(Class<?> service) throws Exception {
        // A one-element array lets the lambda store the match, since a local captured by a lambda
        // must be effectively final.
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            // Each poll consumes started-service intents until one matches by class name; the ones
            // that do not match are dropped from the queue, so a later call cannot find them.
            while (found[0] == null && (intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getComponent().getClassName().equals(service.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
