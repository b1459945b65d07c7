package br.com.bellalio.appstore.mediadetails;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.appstore.fragment.MediaScreenshotsFragment;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.oi.apploader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailsTest {

    private ActivityController<MediaDetailsActivity> controller;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BackendServer.stop();
    }

    @Test
    public void aMediaWithOnlyItsIdIsLoadedFromTheServerAndItsScreenshotsOpenFullScreen() throws Exception {
        controller = Robolectric.buildActivity(MediaDetailsActivity.class,
                MediaDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), new MediaBean("101"))).setup();
        final MediaDetailsActivity activity = controller.get();
        final TextView name = (TextView) activity.findViewById(R.id.fragMediaDetails_textName);

        waitUntil(() -> name.getText().length() > 0);

        assertEquals("Bloco de Notas Verde", name.getText().toString());
        assertEquals("Anote ideias e listas em poucos toques.",
                ((TextView) activity.findViewById(R.id.fragMediaDetails_textDescription)).getText().toString().trim());
        assertEquals("Baixar", ((Button) activity.findViewById(R.id.fragMediaDetails_btnAction)).getText().toString());
        LinearLayout screenshots = (LinearLayout) activity.findViewById(R.id.fragMediaDetails_layoutScreenshots);
        assertEquals(3, screenshots.getChildCount());

        screenshots.getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        MediaScreenshotsFragment gallery = (MediaScreenshotsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragMediaScreenshots");
        assertNotNull(gallery);
        ViewPager pager = (ViewPager) gallery.getView().findViewById(R.id.fragMediaDetails_viewPagerScreenshots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
