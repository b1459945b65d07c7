package br.com.bellalio.appstore.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.frontend.FrontendService;
import br.com.bellalio.downloadlib.intentservice.MyDownloadIntentService;
import br.com.bellalio.downloadlib.service.DownloadService;
import br.com.bellalio.oi.apploader.R;
import br.com.prinevo.msf.api.SystemData;

import backend.BackendServer;

import org.robolectric.Robolectric;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in for these tests, and a user signed in on it the way the phone does it:
 * the PIN asked for by SMS, then the app's private home with it, then the country and vertical.
 */
final class Backend {

    static final String MSISDN = "5521999990000";

    private Backend() {
    }

    static void start() throws Exception {
        BackendServer.start();
        BackendServer.reset();
    }

    /** The PIN the phone asks for; the server sends it by SMS. */
    private static void requestPin() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.baseUrl() + "/auth/sms").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"msisdn\":\"" + MSISDN + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        connection.getResponseCode();
    }

    /** The header the SMS sign-in gives for the PIN the server sent. */
    static HashMap<String, String> smsHeaders() throws Exception {
        requestPin();
        HashMap<String, String> headers = new HashMap<>();
        String credentials = MSISDN + ":" + BackendServer.pin(MSISDN);
        headers.put(AppStoreApplication.getInstance().getString(R.string.header_x_mip_authorization),
                "SMS " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return headers;
    }

    /** The app's private home with that header. */
    static void requestPrivateHome() throws Exception {
        AppStoreApplication.getInstance().provideAuthService().requestPrivateHome(smsHeaders(), new SystemData());
    }

    static void signIn() throws Exception {
        requestPrivateHome();
        final AppStoreApplication app = AppStoreApplication.getInstance();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.provideHomeRepository().recoverHome() != null;
            }
        });
        // The country and the vertical, as the group choice and the wizard store them.
        FrontendService frontends = app.provideFrontendService();
        frontends.persistFrontendGroupId("br");
        frontends.changeFrontend(frontends.getFrontendId("apps"), "apps");
    }

    /** Runs the main looper until the condition holds; the app's requests answer on it. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The app's next call, made by {@code call}, is held on the backend's address until
     * {@code meanwhile} has run (the screen goes), then answered 200; the main thread then runs
     * what the reply posts.
     */
    static void answerAfter(Runnable call, Runnable meanwhile) throws Exception {
        BackendServer.stop();
        try (ServerSocket held = new ServerSocket(BackendServer.DEFAULT_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
            call.run();
            meanwhile.run();
            try (Socket socket = held.accept()) {
                DataInputStream request = new DataInputStream(socket.getInputStream());
                String head = "";
                while (!head.endsWith("\r\n\r\n")) {
                    head += (char) request.readUnsignedByte();
                }
                Matcher length = Pattern.compile("(?i)content-length: *(\\d+)").matcher(head);
                request.readFully(new byte[length.find() ? Integer.parseInt(length.group(1)) : 0]);
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}".getBytes(StandardCharsets.UTF_8));
            }
        }
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply reached the main thread");
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The download queue's services run as Android would start them, until the screen asks for
     * the install; returns that request.
     */
    static Intent downloadUntilInstall(final Activity screen) throws Exception {
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent started;
                while ((started = shadowOf(screen.getApplication()).getNextStartedService()) != null) {
                    if (started.getComponent().getClassName().equals(MyDownloadIntentService.class.getName())) {
                        Robolectric.buildIntentService(MyDownloadIntentService.class, started).create().startCommand(0, 1);
                    }
                }
                install[0] = shadowOf(screen).getNextStartedActivity();
                return install[0] != null;
            }
        });
        return install[0];
    }
}
