/*
 * Drives one download of app 102 from its recorded start to its end against the local
 * BackendServer, with MediaHost playing Android's part. Each test records and enqueues the
 * download through enqueueLanterna, then ends it with MediaHost.complete or MediaHost.fail. It
 * then checks three results: the media status in the repository, the notification shown, and the
 * event the backend received. The last test follows the notification tap through
 * InstallReceiverActivity to the package-added broadcast. setUp must run before anything touches
 * Downloader, since it starts the server and clears the downloader's static field.
 */
package br.com.bellalio.appstore.mediadetails;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import br.com.prinevo.download.Downloader;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.InstallReceiverActivity;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.repository.MediaRepository;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadCompletionTest {

    private Application app;
    private MediaRepository repository;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // Nulls Downloader's static field named singleton, so nothing an earlier test stored there
        // carries into this one.
        ReflectionHelpers.setStaticField(Downloader.class, "singleton", null);
        app = RuntimeEnvironment.getApplication();
        // Every status assertion reads this repository. As the tests show, status 0 holds a
        // download just recorded, 1 a finished one and 2 an installed one.
        repository = AppStoreApplication.getInstance().getMediaDetailsFactory().providesMediaRepository();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** A download of the public app 102 as the details screen starts it, recorded as downloading. */
    private MediaBean enqueueLanterna() throws Exception {
        MediaBean media = new MediaBean("102");
        media.setName("Lanterna Simples");
        media.setAppPackageName("com.prinevo.lanterna");
        media.setAppVersionCode("20");
        AppStoreApplication.getInstance().providesMediaServiceForMyApps().insertDownloadingMedia(media);
        // The media is recorded first, then enqueued against the local server's public download
        // path for id 102, with the REST adapter's auth headers.
        Downloader.getInstance(app).enqueue(media.id, BackendServer.baseUrl() + "/appstore/download/public/102",
                media.getNameWithVersion(), media.name, media.toDeveloperPayloadJson(), false,
                AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().getAuthHeaders());
        // Waits until the single downloading row is visible, so later checks of status 0 and 1
        // start from exactly one entry.
        waitUntil(() -> repository.getMediaWithStatus(0).size() == 1);
        return media;
    }

    private Notification notification() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Returns the first notification the shadow NotificationManager holds, or null when none
        // was shown, which lets waitUntil poll for one.
        return shown.isEmpty() ? null : shown.get(0);
    }

    @Test
    public void aFinishedDownloadIsMarkedDownloadedNotifiedAndCounted() throws Exception {
        enqueueLanterna();

        MediaHost.complete(app, "102");

        // Polls both conditions together because each result lands on its own and neither is
        // assumed to come first.
        waitUntil(() -> repository.getMediaWithStatus(1).size() == 1 && BackendServer.statistics().size() == 1);
        assertEquals("102", repository.getMediaWithStatus(1).get(0).id);
        assertEquals("Lanterna Simples", shadowOf(notification()).getContentTitle().toString());
        assertEquals("Download concluído", shadowOf(notification()).getContentText().toString());
        JsonObject event = BackendServer.statistics().get(0);
        assertEquals("com.prinevo.lanterna", event.get("packageName").getAsString());
        assertEquals("SUCCESS", event.get("eventType").getAsString());
    }

    @Test
    public void aFailedDownloadIsForgottenNotifiedAsAnErrorAndCounted() throws Exception {
        enqueueLanterna();

        MediaHost.fail(app, "102");

        // A failed download leaves no row at status 0 and adds none at status 1, yet still sends
        // exactly one statistics event.
        waitUntil(() -> repository.getMediaWithStatus(0).isEmpty() && BackendServer.statistics().size() == 1);
        assertEquals("Erro no download", shadowOf(notification()).getContentText().toString());
        assertEquals("ERROR", BackendServer.statistics().get(0).get("eventType").getAsString());
    }

    @Test
    public void aTapOnTheNotificationAsksAndroidToInstallAndTheAddedPackageIsRecordedInstalled() throws Exception {
        enqueueLanterna();
        File apk = MediaHost.complete(app, "102");
        waitUntil(() -> notification() != null);

        // Fires the notification's PendingIntent; idling the main looper then delivers the
        // activity start it asked for.
        notification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent installScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallReceiverActivity.class.getName(), installScreen.getComponent().getClassName());
        // Builds InstallReceiverActivity from the very intent the tap started and runs it through
        // setup, so its own start of the installer can be read.
        Activity installer = Robolectric.buildActivity(InstallReceiverActivity.class, installScreen).setup().get();
        Intent install = shadowOf(installer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());

        // The package-added broadcast for the same package name moves the media to status 2,
        // finishes the installer activity and deletes the APK file.
        MediaHost.packageBroadcast(app, Intent.ACTION_PACKAGE_ADDED, "com.prinevo.lanterna");
        waitUntil(() -> repository.getMediaWithStatus(2).size() == 1);
        assertTrue(installer.isFinishing());
        assertTrue(!apk.exists());
    }
}
