/*
 * Robolectric tests of the download queue, each run against a fresh DownloadManager singleton and
 * a BackendServer started and stopped around it. A download is queued, DownloadService is started
 * by hand, and the MyDownloadIntentService start it records is captured and run as an intent
 * service. The test then waits for a success or error broadcast and checks the saved file, the
 * stored MD5, the backend's record, the queue and the posted notification. A third test checks
 * that a boot broadcast restores a queued download from a new manager and starts DownloadService.
 */
package br.com.bellalio.downloadlib;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import backend.BackendServer;
import br.com.bellalio.downloadlib.intentservice.MyDownloadIntentService;
import br.com.bellalio.downloadlib.model.NotificationBean2;
import br.com.bellalio.downloadlib.service.DownloadService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadQueueTest {

    private Application context;
    /**
     * Kept in a field so tearDown can destroy whatever service a test built; it stays null in the
     * boot test, which never builds one.
     */
    private ServiceController<DownloadService> downloadService;

    @Before
    public void setUp() throws Exception {
        // The manager is a process singleton; each test starts with the application it runs in.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
        BackendServer.start();
    }

    @After
    public void tearDown() {
        if (downloadService != null) {
            downloadService.destroy();
        }
        BackendServer.stop();
    }

    @Test
    public void aQueuedDownloadLandsWithItsMd5CheckedAndIsAnnounced() throws Exception {
        // The directory ends with a slash because the expected path is built as dir plus the file
        // name.
        String dir = context.getExternalFilesDir(null) + "/downloads/";
        // Registered before queueing, since received only sees broadcasts sent after its receiver
        // is registered.
        final List<Intent> broadcasts = received("br.com.mcare.donwloadlib.action.download.sucess");

        NotificationBean2 notification = new NotificationBean2();
        notification.setNotificationId("7");
        notification.setNotificationTitle("Lanterna Simples");
        DownloadManager.getInstance(context).addDownload("7", BackendServer.baseUrl() + "/appstore/download/public/102", 0L, dir, "app.apk",
                Collections.singletonMap("X-MIP-Device-Id", "device-1"), "payload", notification);
        // Robolectric only records services started from within the service, so the test finds the
        // MyDownloadIntentService intent and runs that intent service itself.
        downloadService = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        Intent download = nextStartedService(MyDownloadIntentService.class);
        Robolectric.buildIntentService(MyDownloadIntentService.class, download).create().startCommand(0, 1);
        // lastAction gives an empty string while nothing has arrived, so the check stays false
        // until a success broadcast is recorded.
        waitUntil(() -> lastAction(broadcasts).endsWith("download.sucess"));

        Intent success = broadcasts.get(broadcasts.size() - 1);
        assertEquals(dir + "app.apk", success.getStringExtra("pathDirectory"));
        assertEquals("7", success.getStringExtra("id_download"));
        byte[] apk = Files.readAllBytes(new File(dir + "app.apk").toPath());
        // Signum 1 keeps the digest unsigned, and %032x pads it with leading zeros, so a digest
        // starting with a byte below 0x10 still gives the 32-character string that is compared.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        assertEquals(md5, context.getSharedPreferences("donwloadlib_files_md5", 0).getString(dir + "app.apk", null));
        // The backend is expected to record download 102, taken from the URL path, under the
        // device id sent in the header.
        assertEquals("[102]", BackendServer.downloadsOf("device:device-1").toString());
        // A finished download is expected to leave the queue.
        assertNull(DownloadManager.getInstance(context).findDownload("7"));
        // The finished download shows on a channel that exists, as Android 8 and later require.
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under id 7, the number given as the bean's notification
        // id.
        Notification shown = shadowOf(notifications).getNotification(7);
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
    }

    @Test
    public void aConnectionThatDropsIsTriedThreeTimesThenReportedAsAnError() throws Exception {
        final List<Intent> broadcasts = received("br.com.mcare.donwloadlib.action.download.error");
        // Each answer announces a chunk of 1 KB, sends 10 bytes of it and closes.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        final AtomicInteger requests = new AtomicInteger();
        new Thread(() -> {
            while (true) {
                // Try-with-resources closes each socket right after the partial answer, which cuts
                // the chunk short.
                try (Socket socket = server.accept()) {
                    requests.incrementAndGet();
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                    // Skips request lines up to the blank line that ends the headers before
                    // answering.
                    while (!request.readLine().isEmpty()) { }
                    // Chunk size 400 in hex announces 1024 bytes, but only ten follow before the
                    // close.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nx-amz-meta-md5: 00000000000000000000000000000000\r\n"
                            + "Transfer-Encoding: chunked\r\n\r\n400\r\n0123456789").getBytes("ISO-8859-1"));
                } catch (IOException e) {
                    // accept throws once the finally block closes the server, which ends this
                    // thread.
                    return;
                }
            }
        }).start();

        try {
            DownloadManager.getInstance(context).addDownload("9", "http://127.0.0.1:" + server.getLocalPort() + "/app.apk", 0L,
                    context.getFilesDir() + "/", "app.apk", null, "payload", null);
            downloadService = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
            Robolectric.buildIntentService(MyDownloadIntentService.class, nextStartedService(MyDownloadIntentService.class)).create().startCommand(0, 1);
            waitUntil(() -> !broadcasts.isEmpty());
        } finally {
            server.close();
        }

        assertEquals("9", broadcasts.get(0).getStringExtra("id_download"));
        // Three accepted connections mean the download was tried three times before the error
        // broadcast.
        assertEquals(3, requests.get());
    }

    @Test
    public void aQueuedDownloadRestartsTheServiceAtBoot() throws Exception {
        DownloadManager.getInstance(context).addDownload("8", BackendServer.baseUrl() + "/x", 0L, context.getFilesDir() + "/", "x.apk", null, "p", null);
        // Dropping the singleton makes the next getInstance build a new manager, so findDownload
        // can only succeed from saved state.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        // After clearing, the next started service can only be one started by the receiver.
        shadowOf(context).clearStartedServices();

        new MyAutoStartDonwload().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertNotNull(DownloadManager.getInstance(context).findDownload("8"));
        assertEquals(DownloadService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    /** The broadcasts of this action sent from now on. */
    private List<Intent> received(String action) {
        // Synchronized because the receiver adds to the list while waitUntil checks read it.
        final List<Intent> broadcasts = Collections.synchronizedList(new ArrayList<Intent>());
        context.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent intent) { broadcasts.add(intent); }
        }, new IntentFilter(action));
        return broadcasts;
    }

    private Intent nextStartedService(Class<?> service) throws Exception {
        final Intent[] found = new Intent[1];
        // Each poll drains every recorded service start, keeping the last one for the given class
        // and discarding the others, and repeats until one is found.
        waitUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(context).getNextStartedService()) != null) {
                if (intent.getComponent().getClassName().equals(service.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String lastAction(List<Intent> broadcasts) {
        return broadcasts.isEmpty() ? "" : broadcasts.get(broadcasts.size() - 1).getAction();
    }
}
