/*
 * Checks the My Apps screen and the home banner against the repository of recorded media. Each
 * test records media through MediaService and moves rows from status 0 (downloading) to 1
 * (downloaded) or 2 (installed). It waits until the repository reflects each step before opening
 * an activity. The tabs read statuses 1 and 2, the daily sync fills status 1 from the server for
 * an APK already on the device, and a package-removed broadcast clears status 2. setUp starts the
 * local server and clears Downloader's static field; tearDown ends the activity before stopping
 * the server.
 */
package br.com.bellalio.appstore.myapps;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import br.com.prinevo.download.Downloader;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.HomeActivity;
import br.com.bellalio.appstore.activity.MyAppsActivity;
import br.com.bellalio.appstore.mediadetails.MediaHost;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.repository.MediaRepository;
import br.com.bellalio.appstore.service.MediaService;
import br.com.bellalio.oi.apploader.R;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {

    private Application app;
    private MediaService service;
    private MediaRepository repository;
    private ActivityController<MyAppsActivity> controller;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        ReflectionHelpers.setStaticField(Downloader.class, "singleton", null);
        app = RuntimeEnvironment.getApplication();
        service = AppStoreApplication.getInstance().providesMediaServiceForMyApps();
        repository = AppStoreApplication.getInstance().getMediaDetailsFactory().providesMediaRepository();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BackendServer.stop();
    }

    /**
     * Builds a MediaBean with the name, owner, package name and version code these tests fill
     * before recording a media.
     */
    private static MediaBean media(String id, String name, String packageName, String versionCode) {
        MediaBean media = new MediaBean(id);
        media.setName(name);
        media.setOwner("AppStore_Estúdio");
        media.setAppPackageName(packageName);
        media.setAppVersionCode(versionCode);
        return media;
    }

    /**
     * Finds a page's fragment by the tag FragmentPagerAdapter gives it, android:switcher: plus the
     * pager id and the position, then returns that page's list view.
     */
    private ListView tab(ViewPager pager, int position) {
        return (ListView) controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position)
                .getView().findViewById(R.id.fragMyAppsList_listView);
    }

    @Test
    public void theTabsListTheDownloadedAndTheInstalledAppsAndATapOpensTheDetails() throws Exception {
        service.insertDownloadingMedia(media("101", "Bloco de Notas Verde", "com.prinevo.blocodenotas", "12"));
        service.insertDownloadingMedia(media("203", "Blocos Coloridos", "com.prinevo.blocos", "9"));
        // Both rows must exist at status 0 before they are moved, one to downloaded and one to
        // installed.
        waitUntil(() -> repository.getMediaWithStatus(0).size() == 2);
        service.updateMediaToDownloaded("101");
        service.updateMediaToInstalled("203");
        waitUntil(() -> repository.getMediaWithStatus(1).size() == 1 && repository.getMediaWithStatus(2).size() == 1);

        controller = Robolectric.buildActivity(MyAppsActivity.class).setup();
        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.screenMyApps_pager);
        // Waits until the pager has an adapter before reading titles or tabs.
        waitUntil(() -> pager.getAdapter() != null);

        assertEquals("Não instalados", pager.getAdapter().getPageTitle(0));
        assertEquals("Instalados", pager.getAdapter().getPageTitle(1));
        final ListView notInstalled = tab(pager, 0);
        // The banner of the tab counts the apps downloaded but not installed.
        waitUntil(() -> ((TextView) notInstalled.findViewById(R.id.myapps_banner_text)).getText().length() > 0);
        assertEquals("1 aplicativo não instalado", ((TextView) notInstalled.findViewById(R.id.myapps_banner_text)).getText().toString());
        // Only 203 was installed, so the installed tab lists one row.
        assertEquals(1, tab(pager, 1).getCount());

        // Clicks position 1 with id 1; as the assertions below show, that entry opens media 101,
        // the one app downloaded but not installed.
        notInstalled.performItemClick(notInstalled.getAdapter().getView(1, null, notInstalled), 1, 1);

        Intent details = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MediaDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the tapped MediaBean as the extraMedia serializable extra.
        assertEquals("101", ((MediaBean) details.getSerializableExtra("extraMedia")).id);
    }

    @Test
    public void theFirstVisitOfTheDayStoresTheServersDownloadsWhoseApkIsOnTheDevice() throws Exception {
        // An earlier download of app 102 from the store: the server lists it and its APK is here.
        MediaBean lanterna = media("102", "Lanterna Simples", "com.prinevo.lanterna", "20");
        // Enqueued without recording the media first, so completing it leaves status 1 empty; only
        // the sync on opening My Apps records it.
        Downloader.getInstance(app).enqueue(lanterna.id, BackendServer.baseUrl() + "/appstore/download/public/102",
                lanterna.getNameWithVersion(), lanterna.name, lanterna.toDeveloperPayloadJson(), false,
                AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().getAuthHeaders());
        MediaHost.complete(app, "102");
        assertEquals(0, repository.getMediaWithStatus(1).size());

        controller = Robolectric.buildActivity(MyAppsActivity.class).setup();

        waitUntil(() -> repository.getMediaWithStatus(1).size() == 1);
        assertEquals("Lanterna Simples", repository.getMediaWithStatus(1).get(0).name);
        // After the sync, the service no longer asks for another one.
        assertFalse(service.shouldSync());
    }

    @Test
    public void aRemovedPackageLeavesMyApps() throws Exception {
        service.insertDownloadingMedia(media("102", "Lanterna Simples", "com.prinevo.lanterna", "20"));
        waitUntil(() -> repository.getMediaWithStatus(0).size() == 1);
        // Brings 102 to status 2, so the removal broadcast has an installed row to take out.
        service.updateMediaToInstalled("102");
        waitUntil(() -> repository.getMediaWithStatus(2).size() == 1);

        MediaHost.packageBroadcast(app, Intent.ACTION_PACKAGE_REMOVED, "com.prinevo.lanterna");

        waitUntil(() -> repository.getMediaWithStatus(2).isEmpty());
    }

    @Test
    public void homesBannerCountsTheAppsDownloadedButNotInstalledAndOpensMyApps() throws Exception {
        // Stores the server's public home so HomeActivity opens with a saved home; here the result
        // of saveHome is not checked.
        try (Scanner body = new Scanner(new URL(BackendServer.baseUrl() + "/appstore/home/public").openStream(), "UTF-8")) {
            AppStoreApplication.getInstance().provideHomeRepository().saveHome(body.useDelimiter("\\A").next());
        }
        service.insertDownloadingMedia(media("101", "Bloco de Notas Verde", "com.prinevo.blocodenotas", "12"));
        waitUntil(() -> repository.getMediaWithStatus(0).size() == 1);
        service.updateMediaToDownloaded("101");
        waitUntil(() -> repository.getMediaWithStatus(1).size() == 1);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        final TextView banner = (TextView) home.get().findViewById(R.id.base_banner_text);
        // Waits for the banner text, which counts the one app downloaded but not installed.
        waitUntil(() -> banner.getText().length() > 0);

        assertEquals("1 aplicativo baixado ainda não foi instalado.", banner.getText().toString());
        home.get().findViewById(R.id.base_banner_button).performClick();
        assertEquals(MyAppsActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        // The home activity is ended here because tearDown ends only the My Apps controller.
        home.pause().stop().destroy();
    }
}
