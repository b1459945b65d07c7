/*
 * Checks the three highlights widgets as the app widget manager shows them. Creating or refreshing
 * a widget starts its update service, which the test runs by hand. It then reads the views for
 * labels and for one pixel of each icon. Without the backend, the large widget falls back to local
 * labels and the placeholder icon; once the backend runs, a refresh fills in server titles and
 * icon colours. A small widget slot opens the splash until a frontend group is stored, and the
 * media details after.
 */
package br.com.bellalio.appstore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.SplashActivity;
import br.com.bellalio.appstore.constants.ExtraNames;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.oi.apploader.R;

import com.squareup.picasso.Picasso;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighlightsWidgetTest {

    private Application app;
    /**
     * Used both to create widgets and to read the views shown for them.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Picasso's singleton would keep an earlier test's context.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    @After
    public void tearDown() {
        // Only stopped here: each test starts the backend itself, and the large-widget test does
        // so only after its first load.
        BackendServer.stop();
    }

    @Test
    public void largeWidgetShowsThePlaceholderUntilTheServerAnswersAndItsRefreshReloads() throws Exception {
        // Creating the widget runs the provider's update, which starts the update service checked
        // and run on the next line.
        final int id = widgets.createWidget(HighlightsLargeWidgetProvider.class, R.layout.appstore_widget_highlights);
        runStartedService(HighlightsLargeWidgetProvider.HighlightsUpdateService.class);

        // Pixel (10, 10) of the placeholder drawable, compared with the same pixel of the icon
        // shown.
        final int placeholder = BitmapFactory.decodeResource(app.getResources(), R.drawable.appstore_ic_placeholder).getPixel(10, 10);
        // The backend is not running yet, so the widget shows the local labels "Aplicativo 1" to
        // "Aplicativo 8" with the placeholder icon.
        waitUntil(() -> "Aplicativo 8".equals(text(id, R.id.widgetTxtLabelItem8)) && iconColor(id, R.id.widgetImgItem8) == placeholder);
        assertEquals("Aplicativo 1", text(id, R.id.widgetTxtLabelItem1));

        BackendServer.start();
        // The refresh request reaches the provider once the main looper is idled; the provider
        // then starts the update service again.
        HighlightsLargeWidgetProvider.updateWidget(app);
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(HighlightsLargeWidgetProvider.HighlightsUpdateService.class);

        waitUntil(() -> "Contar até Dez".equals(text(id, R.id.widgetTxtLabelItem8)));
        assertEquals("Quebra-Cabeça Azul", text(id, R.id.widgetTxtLabelItem1));
        // Icons load after the labels, so their colours are polled separately.
        waitUntil(() -> iconColor(id, R.id.widgetImgItem1) == Color.parseColor("#1E88E5")
                && iconColor(id, R.id.widgetImgItem8) == Color.parseColor("#FB8C00"));
    }

    @Test
    public void mediumWidgetRefreshReachesTheMediumWidget() throws Exception {
        final int id = widgets.createWidget(HighlightsMediumWidgetProvider.class, R.layout.appstore_widget_highlights_medium);
        // Drops the service start caused by creation, so the one run below comes from the refresh
        // made once the backend is up.
        shadowOf(app).getNextStartedService();
        BackendServer.start();

        HighlightsMediumWidgetProvider.updateWidget(app);
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(HighlightsMediumWidgetProvider.HighlightsUpdateService.class);

        waitUntil(() -> "ABC Divertido".equals(text(id, R.id.widgetTxtLabelItem4)));
        assertEquals("Quebra-Cabeça Azul", text(id, R.id.widgetTxtLabelItem1));
    }

    @Test
    public void aSlotOpensTheStartUntilAGroupIsChosenThenTheAppsDetails() throws Exception {
        BackendServer.start();
        // Here the backend is up before creation, so the very first update already gets server
        // titles.
        final int id = widgets.createWidget(HighlightsWidgetProviderSmall.class, R.layout.appstore_widget_highlights_small);
        runStartedService(HighlightsWidgetProviderSmall.HighlightsUpdateServiceSmall.class);
        waitUntil(() -> "Corrida na Pista".equals(text(id, R.id.widgetSmallTxtLabelItem3)));

        // No frontend group is stored yet, so the slot opens SplashActivity with ACTION_MAIN.
        widgets.getViewFor(id).findViewById(R.id.highlightsWidgetSmall_button2).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, opened.getAction());

        AppStoreApplication.getInstance().provideFrontendGroupRepository().persistSelectedId("br");
        HighlightsWidgetProviderSmall.updateWidget(app);
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(HighlightsWidgetProviderSmall.HighlightsUpdateServiceSmall.class);
        // The click is repeated inside the condition because the slot's target changes only once
        // the refreshed update lands; each round reads the newest started activity.
        waitUntil(() -> {
            widgets.getViewFor(id).findViewById(R.id.highlightsWidgetSmall_button2).performClick();
            Intent details = shadowOf(app).getNextStartedActivity();
            return details.getComponent().getClassName().equals(MediaDetailsActivity.class.getName())
                    && "101".equals(((MediaBean) details.getSerializableExtra(ExtraNames.EXTRA_MEDIA)).id);
        });
    }

    /**
     * Takes the next recorded service start, asserts it is the expected service, then creates and
     * starts it, since Robolectric only records starts.
     */
    private void runStartedService(Class<? extends Service> service) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    /** Runs the main looper and moves the clock (Picasso hands its images over after a delay). */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds; each round moves the main looper clock 100 ms and sleeps 20
        // ms of real time so background loads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private int iconColor(int widgetId, int viewId) {
        Drawable icon = ((ImageView) widgets.getViewFor(widgetId).findViewById(viewId)).getDrawable();
        // Returns 0 when no bitmap is shown yet, which never equals the colours compared against.
        return icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap().getPixel(10, 10) : 0;
    }
}
