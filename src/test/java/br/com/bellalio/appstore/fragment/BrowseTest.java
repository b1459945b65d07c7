/*
 * Exercises browsing from Home under Robolectric against a local backend that each test starts and
 * resets. The public home payload is fetched over HTTP and saved, so Home builds its sections from
 * it. Helpers pick a Home tab by position and settle the main looper, open MediaListActivity from
 * a captured intent, and wait until a list fragment has its items. Each test then clicks or
 * scrolls a view and checks either the intent that was recorded or the list's contents and
 * visibility.
 */
package br.com.bellalio.appstore.fragment;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.HomeActivity;
import br.com.bellalio.appstore.activity.MediaListActivity;
import br.com.bellalio.appstore.activity.SearchActivity;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.CategoryBean;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.oi.apploader.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Browsing from Home against the backend stand-in: the highlights, categories and app list tabs,
 * the lists by category or keyword, search and the tap on an app.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Runs after every test, so the server is stopped even when an assertion fails.
     */
    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /**
     * Built fresh in setUp; every test reads tabs from it or starts intents from it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        // The public home as the start stores it, so Home shows the served sections.
        try (InputStream in = new URL(BackendServer.baseUrl() + "/appstore/home/public").openStream()) {
            // The \\A delimiter makes Scanner return the whole body as one token; saveHome must
            // accept it, or the test fails before Home is built.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(AppStoreApplication.getInstance().provideHomeRepository().saveHome(body));
        }
        // Built only after saveHome succeeded; building it before the save would lay Home out
        // without that stored data.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T> T tab(int position) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.screenHome_pager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /**
     * The class is fixed to MediaListActivity whatever component the intent names, so an intent
     * captured from another screen can be followed to its list.
     */
    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(MediaListActivity.class, intent).setup().get();
    }

    /**
     * Finds the list fragment by its tag and blocks until mList is set, which the tests take as
     * the sign that the load finished.
     */
    private static MediaListSearchFragment listOf(Activity activity) throws Exception {
        final MediaListSearchFragment list = (MediaListSearchFragment) ((MediaListActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("fragMediaList");
        waitUntil(() -> list.mList != null);
        return list;
    }

    @Test
    public void highlightsTabLaysOutTheMenuAndItsItemsOpenWhatTheyPointTo() throws Exception {
        final HomeHighlightsFragment highlights = tab(1);
        // The highlights scroll view gets its single menu child only after loading, hence the
        // wait.
        waitUntil(() -> highlights.mScrollView.getChildCount() == 1);

        ViewGroup menu = (ViewGroup) highlights.mScrollView.getChildAt(0);
        // The served menu lays out three sections: index 0 is the banner and index 2 holds the
        // frame whose items are clicked below.
        assertEquals(3, menu.getChildCount());
        ViewGroup banner = (ViewGroup) menu.getChildAt(0);
        ViewPager carousel = (ViewPager) banner.getChildAt(banner.getChildCount() - 1).findViewById(R.id.compAutoScrollItemViewPager);
        // The carousel position is taken modulo 3, so any lap of a three-page loop passes; for
        // example, item 3 or item 6 both give 0.
        assertEquals(0, carousel.getCurrentItem() % 3);
        ViewGroup frame = (ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(0);

        // The first item of the frame opens details for media "101", and the third opens an
        // ACTION_VIEW link to the terms page on the local server.
        frame.getChildAt(0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("101", ((MediaBean) details.getSerializableExtra("extraMedia")).id);

        frame.getChildAt(2).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(BackendServer.baseUrl() + "/appstore/terms", link.getDataString());
    }

    @Test
    public void categoriesTabOpensTheAppsOfTheTappedCategoryUnderItsName() throws Exception {
        final CategoryListFragment categories = tab(0);
        waitUntil(() -> categories.mList != null);
        ListView listView = (ListView) categories.getView().findViewById(R.id.fragList_listView);
        // performItemClick with a null view and position 0 fires the item click listener for the
        // first category without needing a laid-out row.
        listView.performItemClick(null, 0, 0);

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("Produtividade", ((CategoryBean) opened.getSerializableExtra("extraCategory")).name);
        Activity list = start(opened);
        assertEquals("Produtividade", list.getActionBar().getTitle());
        // Two apps are served for this category, and listOf waits for them before the size is
        // read.
        assertEquals(2, listOf(list).mList.size());
    }

    @Test
    public void appListTabShowsItsBannerAndItsEndAsksForTheNextPage() throws Exception {
        final MediaListFragment apps = tab(3);
        waitUntil(() -> apps.mList != null);
        ListView listView = (ListView) apps.getView().findViewById(R.id.fragMediaList_listView);
        // The one header view is the banner, which is why item positions in this list are shifted
        // by one.
        assertEquals(1, listView.getHeaderViewsCount());
        assertEquals(2, apps.mListBanner.size());

        // Scrolled to its end, the pending row asks for the apps after the shown ones; the server
        // has no more, so the row goes and no app is added twice.
        listView.setSelection(apps.mList.size());
        // The row count is the apps plus the single banner header, so 5 apps give 6 rows; the
        // count returns to that once the pending row is gone.
        waitUntil(() -> listView.getCount() == apps.mList.size() + 1);
    }

    @Test
    public void aListRecreatedKeepsItsTitleAndShowsItsApps() throws Exception {
        // The category is put straight into the intent rather than coming from a tap, so this
        // covers a list that starts with its extra already set.
        Intent intent = new Intent(home, MediaListActivity.class).putExtra("extraCategory", new CategoryBean("produtividade", "Produtividade"));
        ActivityController<MediaListActivity> controller = Robolectric.buildActivity(MediaListActivity.class, intent).setup();
        listOf(controller.get());

        // recreate restarts the activity; the title and the list are then checked on the new
        // instance from controller.get(), not on the one loaded before.
        controller.recreate();
        assertEquals("Produtividade", controller.get().getActionBar().getTitle());
        ListView listView = (ListView) listOf(controller.get()).getView().findViewById(R.id.fragMediaList_listView);
        // A non-null adapter and a visible list show that the recreated fragment rebound its data
        // instead of leaving an empty view.
        assertNotNull(listView.getAdapter());
        assertEquals(View.VISIBLE, listView.getVisibility());
    }

    @Test
    public void searchOpensTheAppsOfTheKeyword() throws Exception {
        // A plain ACTION_SEARCH intent with a QUERY extra, shaped like the one the system search
        // sends.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "corrida");
        Activity searchActivity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();

        // SearchActivity forwards the keyword during setup, so the started intent is already
        // recorded when setup returns.
        Intent opened = shadowOf(searchActivity).getNextStartedActivity();
        assertEquals("corrida", opened.getStringExtra("extraKeyword"));
        Activity list = start(opened);
        // A keyword list uses the generic actionbar title string instead of a category name.
        assertEquals(home.getString(R.string.appstore_mediaListDetails_textTitleActionbar), list.getActionBar().getTitle());
        assertEquals("202", listOf(list).mList.get(0).id);
    }

    @Test
    public void aListMadeForAKeywordShowsTheAppsOfTheKeyword() throws Exception {
        final MediaListFragment list = MediaListFragment.newInstanceByKeyword("corrida");
        // Added straight into Home's content view, so the keyword factory is tested outside
        // MediaListActivity.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
        waitUntil(() -> list.mList != null);

        ListView listView = (ListView) list.getView().findViewById(R.id.fragMediaList_listView);
        // The position is 1 because position 0 of this list view is its header.
        assertEquals("202", ((MediaBean) listView.getItemAtPosition(1)).id);
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyListMessage() throws Exception {
        Activity list = start(new Intent(home, MediaListActivity.class).putExtra("extraKeyword", "xadrez"));
        MediaListSearchFragment fragment = listOf(list);
        // Idled once more after the load so any view updates queued on the main looper run before
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();

        // With no app matching the keyword, the empty message is shown and the list view is GONE,
        // not just empty.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.fragMediaList_textSearchEmpty).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.fragMediaList_listView).getVisibility());
    }

    @Test
    public void aTapOnAnAppOfTheListOpensItsDetails() throws Exception {
        final MediaListFragment apps = tab(3);
        waitUntil(() -> apps.mList != null);
        ListView listView = (ListView) apps.getView().findViewById(R.id.fragMediaList_listView);
        // Position 0 is the banner header.
        listView.performItemClick(null, 1, 0);

        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Click position 1 maps to mList index 0 because of the header.
        assertEquals(apps.mList.get(0).id, ((MediaBean) details.getSerializableExtra("extraMedia")).id);
    }
}
