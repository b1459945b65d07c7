/*
 * Tests the app details screen under Robolectric against a local backend. It covers loading a
 * media from only its id, the full-screen screenshot gallery and the back key, and downloading,
 * cancelling, installing and removing an APK. It also covers the subscription redirect for a
 * private download and the error view for an unknown id. Each test starts the backend and clears
 * the downloader's static singleton; open builds the activity and waits for the name, and
 * startDownload calls MediaHost.readyToDownload and presses the action button. The controller kept
 * in a field is torn down after each test.
 */
package br.com.bellalio.appstore.mediadetails;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.prinevo.download.Downloader;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.fragment.MediaScreenshotsFragment;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.repository.MediaRepository;
import br.com.bellalio.oi.apploader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailsTest {

    /**
     * Set by open or directly by a test, and read by tearDown; it stays null when a test never
     * built the activity.
     */
    private ActivityController<MediaDetailsActivity> controller;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // The downloader is a process singleton; each test starts with its own application.
        ReflectionHelpers.setStaticField(Downloader.class, "singleton", null);
    }

    /**
     * Builds the activity from the intent getIntent makes for a bean holding only the id, then
     * waits until the name text is non-empty, the sign that the details arrived from the server.
     */
    private MediaDetailsActivity open(String mediaId) throws Exception {
        controller = Robolectric.buildActivity(MediaDetailsActivity.class,
                MediaDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), new MediaBean(mediaId))).setup();
        final TextView name = (TextView) controller.get().findViewById(R.id.fragMediaDetails_textName);
        waitUntil(() -> name.getText().length() > 0);
        return controller.get();
    }

    /** The details of app 102 on a device ready to download it, and its download button pressed. */
    private Button startDownload(Application app) throws Exception {
        MediaHost.readyToDownload(app);
        Button action = (Button) open("102").findViewById(R.id.fragMediaDetails_btnAction);
        action.performClick();
        // Idled so the work queued by the click runs and the button text has changed before
        // callers check it.
        shadowOf(Looper.getMainLooper()).idle();
        return action;
    }

    @After
    public void tearDown() {
        // Only tests that built an activity have one to end, and the full pause, stop and destroy
        // sequence closes its lifecycle with the test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BackendServer.stop();
    }

    @Test
    public void aMediaWithOnlyItsIdIsLoadedFromTheServerAndItsScreenshotsOpenFullScreen() throws Exception {
        MediaDetailsActivity activity = open("101");

        assertEquals("Bloco de Notas Verde", ((TextView) activity.findViewById(R.id.fragMediaDetails_textName)).getText().toString());
        // Compared trimmed, so leading or trailing whitespace in the shown text does not matter.
        assertEquals("Anote ideias e listas em poucos toques.",
                ((TextView) activity.findViewById(R.id.fragMediaDetails_textDescription)).getText().toString().trim());
        assertEquals("Baixar", ((Button) activity.findViewById(R.id.fragMediaDetails_btnAction)).getText().toString());
        LinearLayout screenshots = (LinearLayout) activity.findViewById(R.id.fragMediaDetails_layoutScreenshots);
        // Three screenshots are served for app 101, one child view each.
        assertEquals(3, screenshots.getChildCount());

        // Tapping the second thumbnail, index 1, must open the gallery on that same page, as the
        // pager assertion checks.
        screenshots.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MediaScreenshotsFragment gallery = (MediaScreenshotsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragMediaScreenshots");
        assertNotNull(gallery);
        ViewPager pager = (ViewPager) gallery.getView().findViewById(R.id.fragMediaDetails_viewPagerScreenshots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void backFirstHidesTheScreenshotsThenLeavesThem() throws Exception {
        MediaDetailsActivity activity = open("101");
        ((LinearLayout) activity.findViewById(R.id.fragMediaDetails_layoutScreenshots)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pager = activity.findViewById(R.id.fragMediaDetails_viewPagerScreenshots);
        // The gallery's own view takes the keys, as it does once it has the focus.
        View gallery = (View) pager.getParent();
        // Made focusable in touch mode first; a view that is not focusable in touch mode refuses
        // requestFocus while in touch mode.
        gallery.setFocusableInTouchMode(true);
        gallery.requestFocus();

        // The first back only hides the gallery, so its pager is no longer shown but the fragment
        // stays added; the second back removes the fragment.
        pressBack(activity);
        assertFalse(pager.isShown());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragMediaScreenshots"));
        pressBack(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragMediaScreenshots"));
    }

    /**
     * Sends a full down/up pair, as a real key press does, then idles so fragment transactions
     * caused by the key are committed before the checks.
     */
    private static void pressBack(MediaDetailsActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theButtonDownloadsWithTheAuthHeadersAndTheFinishedApkGoesToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Button action = startDownload(app);
        MediaDetailsActivity activity = controller.get();

        // The request for app 102 is read back through MediaHost, and its URI must end in the
        // public download path for that id.
        DownloadManager.Request request = MediaHost.request(app, "102");
        assertTrue(shadowOf(request).getUri().toString().endsWith("/appstore/download/public/102"));
        Map<String, String> auth = AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().getAuthHeaders();
        Map<String, String> sent = new HashMap<>();
        for (Pair<String, String> header : shadowOf(request).getRequestHeaders()) {
            sent.put(header.first, header.second);
        }
        // Every auth header the REST adapter holds must be on the download request with no extras,
        // and the version header value must match.
        assertEquals(auth.keySet(), sent.keySet());
        assertEquals(auth.get("X-MIP-Version"), sent.get("X-MIP-Version"));
        // While the download runs, the action button reads "Cancelar".
        assertEquals("Cancelar", action.getText().toString());

        // MediaHost.complete returns the finished file; idling the looper for two seconds lets
        // delayed callbacks fire before the install intent is read.
        File apk = MediaHost.complete(app, "102");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at this exact APK with the package-archive MIME type, and the
        // button then reads "Instalar".
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals("Instalar", action.getText().toString());
    }

    @Test
    public void cancellingTheDownloadDropsItAndOffersItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Button action = startDownload(app);
        assertEquals("Cancelar", action.getText().toString());

        // A second click on the same button cancels; afterwards MediaHost has no request for 102
        // and the button offers the download again.
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(MediaHost.request(app, "102"));
        assertEquals("Baixar", action.getText().toString());
    }

    @Test
    public void anEmptyApkIsRemovedInsteadOfInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Button action = startDownload(app);
        MediaDetailsActivity activity = controller.get();

        File apk = MediaHost.complete(app, "102");
        // Opening a FileOutputStream without writing truncates the finished file to zero bytes,
        // which gives the empty-APK case.
        new FileOutputStream(apk).close();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        // The zero-length file is deleted, no installer is started, the file-not-found dialog is
        // shown and the button goes back to the download label.
        assertFalse(apk.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.appstore_mediaDetails_dialogFileNotFound),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Baixar", action.getText().toString());
    }

    @Test
    public void aPrivateDownloadForAUserNotSubscribedGoesToTheSubscriptionScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaHost.readyToDownload(app);
        // The home the start stored: an anonymous user, with the subscription offer.
        HttpURLConnection home = (HttpURLConnection) new URL(BackendServer.baseUrl() + "/appstore/home/public").openConnection();
        try (Scanner body = new Scanner(home.getInputStream(), "UTF-8")) {
            // try-with-resources closes the Scanner and with it the connection's stream, and
            // saveHome must accept the body.
            assertTrue(AppStoreApplication.getInstance().provideHomeRepository().saveHome(body.useDelimiter("\\A").next()));
        }
        MediaDetailsActivity activity = open("101");

        // With that stored home, pressing the action button for 101 must open the subscription
        // screen instead of queueing a download, as the null request check confirms.
        activity.findViewById(R.id.fragMediaDetails_btnAction).performClick();

        assertEquals("br.com.bellalio.appstore.activity.SubscriptionActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(MediaHost.request(app, "101"));
    }

    @Test
    public void removeDeletesTheDownloadedApkAndForgetsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaBean media = new MediaBean("102");
        media.setAppPackageName("com.prinevo.lanterna");
        media.setAppVersionCode("20");
        // Recorded as a downloading media first, and the wait below confirms the repository lists
        // it with status 0 before the screen opens.
        AppStoreApplication.getInstance().providesMediaServiceForMyApps().insertDownloadingMedia(media);
        final MediaRepository repository = AppStoreApplication.getInstance().getMediaDetailsFactory().providesMediaRepository();
        waitUntil(() -> repository.getMediaWithStatus(0).size() == 1);
        // An empty file is created at the path the downloader gives for this media's name with
        // version, so the screen finds a downloaded file and shows the remove button.
        File apk = new File(Downloader.getInstance(app).getDownloadDirectoryToWrite(media.getNameWithVersion()));
        assertTrue(apk.createNewFile());
        MediaDetailsActivity activity = open("102");
        Button remove = (Button) activity.findViewById(R.id.fragMediaDetails_btnRemove);
        assertEquals(View.VISIBLE, remove.getVisibility());

        remove.performClick();
        // Only the confirmation dialog's positive button goes on to remove the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(apk.exists());
        assertEquals("Arquivo removido.", ShadowToast.getTextOfLatestToast());
        assertEquals("Baixar", ((Button) activity.findViewById(R.id.fragMediaDetails_btnAction)).getText().toString());
        // The repository entry goes away after the screen updates, so the test polls until status
        // 0 has no entries.
        waitUntil(() -> repository.getMediaWithStatus(0).isEmpty());
    }

    @Test
    public void aMediaTheServerDoesNotKnowShowsTheError() throws Exception {
        // Built directly instead of with open, because open waits for a name that an unknown id
        // never fills.
        controller = Robolectric.buildActivity(MediaDetailsActivity.class,
                MediaDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), new MediaBean("999"))).setup();
        final View error = controller.get().findViewById(R.id.fragShowError_layoutError);

        // Once the error layout is shown, neither the content view nor the loading view may stay
        // visible.
        waitUntil(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, controller.get().findViewById(R.id.fragMediaDetails_scrollContent).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.fragShowError_layoutLoading).getVisibility());
    }
}
