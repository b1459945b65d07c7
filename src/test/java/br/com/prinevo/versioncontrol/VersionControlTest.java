/*
 * Checks how VersionControl handles the status headers of a response. VALID only finishes the
 * validation. NEED_UPDATE with a matching APK already on disk shows the update dialog, whose
 * positive button opens the installer. NEED_UPDATE with no APK on disk queues a download through
 * the download library and shows the dialog once the file passes its check. setUp builds an
 * activity and registers the update callbacks and the blocked intent on a fresh singleton.
 * tearDown clears the singletons and stops BackendServer so that no download or server state
 * carries over.
 */
package br.com.prinevo.versioncontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import br.com.prinevo.versioncontrol.interfaces.OnVersionControlResult;
import br.com.prinevo.versioncontrol.interfaces.OnVersionControlValidationFinish;
import br.com.prinevo.versioncontrol.model.VersionData;
import backend.BackendServer;
import br.com.bellalio.LocalHttpServer;
import br.com.bellalio.downloadlib.DownloadManager;
import br.com.bellalio.downloadlib.intentservice.MyDownloadIntentService;
import br.com.bellalio.downloadlib.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionControlTest {

    private Activity host;
    /**
     * Counts finish callbacks; each test expects exactly one for its single validate.
     */
    private int finished;
    private final OnVersionControlValidationFinish onFinish = new OnVersionControlValidationFinish() {
        public void onVersionControlValidationFinished() { finished++; }
    };

    @Before
    public void setUp() {
        VersionControl.singleton = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        VersionControl.with(host).whenNeedUpdate(new OnVersionControlResult() {
            public void onPositiveButton() { }
            public void onNegativeButton() { }
        }, host).whenBlocked(new Intent(host, Activity.class));
    }

    @After
    public void tearDown() {
        VersionControl.singleton = null;
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        BackendServer.stop();
    }

    @Test
    public void validStatusGoesOn() {
        validate(200, headers("VALID"));
        assertEquals(1, finished);
    }

    @Test
    public void needUpdateWithTheApkDownloadedShowsTheDialogAndInstalls() throws Exception {
        Map<String, String> headers = headers("NEED_UPDATE");
        // The version code, length and md5 headers describe the three-byte file written below, so
        // the APK already on disk is expected to count as the latest.
        headers.put("x-mip-vc-version-code", "7");
        headers.put("x-mip-vc-content-length", "3");
        headers.put("x-mip-vc-md5", "900150983cd24fb0d6963f7d28e17f72"); // md5("abc")
        // The path comes from a VersionData with the same status, 7 and 3 as the headers, so the
        // file lands where validation looks for it.
        File apk = new File(VersionControl.with(host).getApkService().getAbsolutePath(
                new VersionData(null, "NEED_UPDATE", null, 7, 3, null)));
        // The parent folder may not exist yet, so it is created before the file is opened.
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write("abc".getBytes("UTF-8"));
        out.close();

        validate(200, headers);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Nova versão", shadowOf(dialog).getTitle().toString());
        // Clicking the positive button must start an ACTION_VIEW activity whose data path is the
        // APK file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The click does not add a second finish.
        assertEquals(1, finished);
    }

    @Test
    public void needUpdateDownloadsTheApkThenShowsTheDialog() throws Exception {
        // Clears the download manager so the queue starts empty for this test.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        BackendServer.start();
        Map<String, String> headers = headers("NEED_UPDATE");
        // Version 8 with no file written, so the APK has to come from the update URL.
        headers.put("x-mip-vc-version-code", "8");

        validate(200, headers);
        // Validation finishes before the download; the dialog only shows after the download.
        assertEquals(1, finished);

        // The download library's queue runs the download, as DownloadService would start it.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        final Intent[] download = new Intent[1];
        // getNextStartedService removes each intent it returns, so this drains every queued start
        // and keeps the one for MyDownloadIntentService.
        LocalHttpServer.waitUntil(() -> {
            for (Intent i; (i = shadowOf(host.getApplication()).getNextStartedService()) != null; ) {
                if (MyDownloadIntentService.class.getName().equals(i.getComponent().getClassName())) {
                    download[0] = i;
                }
            }
            return download[0] != null;
        });
        // Runs the download, then waits for the dialog because it only shows once the download is
        // done.
        Robolectric.buildIntentService(MyDownloadIntentService.class, download[0]).create().startCommand(0, 1);
        LocalHttpServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The downloaded file must pass the APK service's own check against the fetched version
        // data.
        assertTrue(VersionControl.with(host).getApkService().checkApkIsLatestAndConsistent(
                VersionControl.with(host).versionData().fetch()));
    }

    /**
     * Feeds the status and headers as if they came in a response, runs validation, and drains the
     * main looper so that dialogs and callbacks posted there have happened before the asserts.
     */
    private void validate(int status, Map<String, String> headers) {
        VersionControl.with(host).using(status, headers).whenValidateFinish(onFinish).validate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Header names as a server may write them, in lower case. */
    private static Map<String, String> headers(String status) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-mip-vc-status", status);
        // The same update URL is used by every test; only the download test starts BackendServer
        // and fetches from it.
        headers.put("x-mip-vc-update-url", "http://127.0.0.1:18765/appstore/update.apk");
        return headers;
    }
}
