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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionControlTest {

    private Activity host;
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

    @Test
    public void validStatusGoesOn() {
        validate(200, headers("VALID"));
        assertEquals(1, finished);
    }

    @Test
    public void needUpdateWithTheApkDownloadedShowsTheDialogAndInstalls() throws Exception {
        Map<String, String> headers = headers("NEED_UPDATE");
        headers.put("x-mip-vc-version-code", "7");
        headers.put("x-mip-vc-content-length", "3");
        headers.put("x-mip-vc-md5", "900150983cd24fb0d6963f7d28e17f72"); // md5("abc")
        File apk = new File(VersionControl.with(host).getApkService().getAbsolutePath(
                new VersionData(null, "NEED_UPDATE", null, 7, 3, null)));
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write("abc".getBytes("UTF-8"));
        out.close();

        validate(200, headers);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Nova versão", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals(1, finished);
    }

    @Test
    public void blockedWith403OpensTheBlockedScreen() {
        validate(403, headers("BLOCKED"));
        ShadowActivity.IntentForResult blocked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VersionControl.REQUEST_CODE, blocked.requestCode);
        assertTrue(blocked.intent.hasExtra(VersionControl.BLOCK_PRESENTER_CLASS));
        assertEquals(0, finished);
    }

    private void validate(int status, Map<String, String> headers) {
        VersionControl.with(host).using(status, headers).whenValidateFinish(onFinish).validate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Header names as a server may write them, in lower case. */
    private static Map<String, String> headers(String status) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-mip-vc-status", status);
        headers.put("x-mip-vc-update-url", "http://127.0.0.1:18765/appstore/update.apk");
        return headers;
    }
}
