/*
 * Runs the store's home screen: onCreate builds a HomePresenter over the media service, and the
 * presenter then drives the screen through this class's HomeView callbacks, such as initTabs,
 * setToolBarTitle, showNonInstalledAppsBanner, updateDrawer, configureEngagementApi and the splash
 * redirects. initTabs fills a ViewPager with one fragment per section and falls back to four
 * built-in sections when none are given. The page-change listener turns the alias of the selected
 * section into an analytics event. A local broadcast receiver, registered in
 * configureEngagementApi and unregistered in onDestroy, shows the rating dialog. Resume, pause and
 * activity results are passed on to the presenter.
 */
package br.com.bellalio.appstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.facades.EngagementEvents;
import br.com.bellalio.appstore.facades.EngagementFacade;
import br.com.bellalio.appstore.facebook.FacebookBaseActivity;
import br.com.bellalio.appstore.fragment.CategoryListFragment;
import br.com.bellalio.appstore.fragment.HomeHighlightsFragment;
import br.com.bellalio.appstore.fragment.MediaListFragment;
import br.com.bellalio.appstore.fragment.api.OnFragmentInteractionListener;
import br.com.bellalio.appstore.interfaces.home.HomeView;
import br.com.bellalio.appstore.model.SectionBean;
import br.com.bellalio.appstore.presenter.HomePresenter;
import br.com.bellalio.appstore.presenter.impl.HomePresenterImpl;
import br.com.bellalio.appstore.service.RateServiceImpl;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import org.apache.http.client.methods.HttpRequestBase;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FacebookBaseActivity implements OnFragmentInteractionListener, HomeView {

    /**
     * Log tag; ApptentiveReceiver uses it to log each action it receives.
     */
    static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Action string used twice: configureEngagementApi registers the receiver's filter with it,
     * and onReceive checks it again before showing the dialog.
     */
    public static String POST_ACTION = "br.com.bellalio.appstore.apptentive.POST";

    private ViewPager pager;

    private HomePagerAdapter adapter;

    private RateServiceImpl service;

    private ApptentiveReceiver receiver;
    private IntentFilter filter;

    /**
     * Set only in showNonInstalledAppsBanner when a banner is shown; BannerClickListener cancels
     * it, so a click depends on that method having run first.
     */
    CountDownTimer mCountDownTimer;

    private HttpResponseListener mSubmitApptentiveDataListener;

    private PagerSlidingTabStrip tabs;

    private HomePresenter mPresenter;

    /**
     * Attached to the tab strip in initTabs; only onPageSelected does any work, and the scroll
     * callbacks are empty.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected (int position) {
            // The position is looked up in mHomeBean, not in the adapter's section list. For
            // example, selecting a page whose section alias is "highlights.destaques" registers
            // VIEW_MEDIA_LIST_HIGHLIGHTS, while a section with any other alias registers nothing.
            if (mHomeBean.hasValidSectionAt(position)) {
                final SectionBean section = mHomeBean.getSectionAt(position);

                if (section.hasValidAlias()) {
                    if (categoriesTagIsEquals(section.alias)) {
                        AnalyticsFacade
                                .registerEvent(AnalyticsEvents.VIEW_CATEGORIES_LIST);
                    } else if (highlightsTagIsEquals(section.alias)) {

                        AnalyticsFacade
                                .registerEvent(AnalyticsEvents.VIEW_MEDIA_LIST_HIGHLIGHTS);
                    } else if (listReleasesTagIsEquals(section.alias)) {
                        AnalyticsFacade
                                .registerEvent(AnalyticsEvents.VIEW_MEDIA_LIST_RELEASES);
                    } else if (listTopDownloadedTagIsEquals(section.alias)) {
                        AnalyticsFacade
                                .registerEvent(AnalyticsEvents.VIEW_MEDIA_LIST_TOP_DOWNLOADED);
                    }
                }
            }
        }

        // The four alias checks are exact, case-sensitive matches on the same strings that
        // getDefaultSectionList gives its built-in sections.
        private boolean categoriesTagIsEquals (final String alias) {
            return alias.equals("categories");
        }

        private boolean highlightsTagIsEquals (final String alias) {
            return alias.equals("highlights.destaques");
        }

        private boolean listReleasesTagIsEquals (final String alias) {
            return alias.equals("apps-store-lancamentos");
        }

        private boolean listTopDownloadedTagIsEquals (final String alias) {
            return alias.equals("apps-store-mais-baixados");
        }

        @Override
        public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged (int state) {

        }
    };

    @Override
    protected void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.appstore_screen_home, true);

        // The presenter receives this activity as its view, together with the media service taken
        // from the application singleton.
        mPresenter = new HomePresenterImpl(this, AppStoreApplication.getInstance().providesMediaServiceForMyApps());

        mPresenter.shouldReturnToSplash(HomeActivity.this.getIntent());

        mPresenter.initView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy () {
        super.onDestroy();

        // Se principal activity for destruída, não devemos ouvir as requisições de avaliação do usuário
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).
                    unregisterReceiver(receiver);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void configureEngagementApi () {
        // This service is stored in a field, but the receiver builds and uses its own
        // RateServiceImpl to show the dialog.
        service = new RateServiceImpl();

        // The receiver keeps this activity so that the rating dialog opens on it.
        receiver = new ApptentiveReceiver(this);

        filter = new IntentFilter(POST_ACTION);

        // Registramos a requisicao do apptentive (Este cara apenas pede para a activity exibir o Dialog de rate do app)
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(receiver, filter);

        // Reports app startup to the engagement facade once the receiver is ready to handle its
        // rating request.
        EngagementFacade.registerEvent(EngagementEvents.EVENT_STARTUP, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendAnalyticsViewEvent () {
        AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_HOME);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setToolBarTitle (final String title) {
        initActionBar(title, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showNonInstalledAppsBanner (int count, long delay) {
        // A count of zero or less shows nothing, does not mark the banner as viewed and starts no
        // timer.
        if (count > 0) {
            // The count is passed both as the plural quantity and as the format argument, so with
            // count 3 the plural form for 3 is chosen and 3 is inserted into the text.
            showBanner(getResources().getQuantityString(
                    R.plurals.appstore_home_banner_not_installed_apps_msg, count, count),
                    getString(R.string.appstore_home_banner_not_installed_apps_button),
                    new BannerClickListener());

            mPresenter.bannerWasViewed();

            // Duration and interval are both delay, and onTick is empty, so only onFinish matters:
            // with delay 5000 the banner hides after 5 seconds unless it is clicked first.
            mCountDownTimer = new BannerTimer(delay, delay);
            mCountDownTimer.start();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateDrawer (final int countMediasToUpdate) {
        super.onCountDownloadedMedia(countMediasToUpdate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume () {
        super.onResume();
        mPresenter.onResume();
        // Any open search view is closed each time the screen resumes.
        if (isSeachViewOpen()) {
            closeSearchView();
        }
    }

    @Override
    public void onPause () {
        mPresenter.onPause();
        super.onPause();

        // The banner is hidden on pause even while its timer is still running.
        hideBanner();
    }

    /**
     * Shows the rating dialog on the activity passed in when it receives POST_ACTION, using a
     * RateServiceImpl created in its constructor.
     */
    public class ApptentiveReceiver extends BroadcastReceiver {

        private final Activity mActivity;

        private RateServiceImpl mRateServiceImpl;

        public ApptentiveReceiver (Activity activity) {
            this.mActivity = activity;
            this.mRateServiceImpl = new RateServiceImpl();
        }

        @Override
        public void onReceive (Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.logDebug(TAG, action);
            if (action.equals(POST_ACTION)) {
                if (mRateServiceImpl != null)
                    mRateServiceImpl.showDialog(mActivity);
            }
        }
    }

    /********
     *
     * Listeners.
     */

    private void loadListeners () {
        // Every callback is empty, so responses and errors sent to this listener are dropped.
        mSubmitApptentiveDataListener = new HttpResponseListener() {

            @Override
            public void onSuccess (Object response) {
            }

            @Override
            public void onGenericError (Object error) {
            }

            @Override
            public void setThread (Thread thread) {
            }

            public void setTask (AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
            }
        };
    }

    @Override
    public void initTabs (List<SectionBean> sectionList) {
        // A null or empty list is replaced with the four built-in sections, so the pager never
        // starts without pages.
        if (sectionList == null || sectionList.isEmpty()) {
            sectionList = getDefaultSectionList();
        }

        tabs = (PagerSlidingTabStrip) findViewById(R.id.screenHome_tabs);
        pager = (ViewPager) findViewById(R.id.screenHome_pager);

        tabs.setOnPageChangeListener(mOnPageChangeListener);

        // The adapter keeps the list it is given, and that list decides page count, titles and
        // fragment types.
        adapter = new HomePagerAdapter(getSupportFragmentManager(), sectionList);

        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the gap between pages; at a density of 2.0 this gives 8 px,
        // and the cast truncates any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The strip reads its titles and tab count from the pager's adapter, so it is bound only
        // after setAdapter.
        tabs.setViewPager(pager);

        // The first section with defaultTab set is selected and the loop stops; if none is set,
        // the pager stays on page 0, which for the built-in list is the categories tab.
        for (int i = 0, size = sectionList.size(); i < size; i++) {
            final SectionBean sectionBean = sectionList.get(i);
            if (sectionBean.defaultTab) {
                tabs.setCurrentItem(i);
                break;
            }
        }

        tabs.setIndicatorColorResource(R.color.appstore_tabs_indicator);
        tabs.setDividerColorResource(R.color.appstore_tabs_divider_color);
        tabs.setTextColorResource(R.color.appstore_tabs_text_color);
        tabs.setTextColorSelectedResource(R.color.appstore_tabs_text_selected_color);
        tabs.setShouldExpand(true);
    }

    /**
     * Builds the fallback sections. Their aliases match the listener's checks, and their types
     * pick the fragment in HomePagerAdapter.getItem: "category_list", then "banners", then
     * "app_list" twice.
     */
    private List<SectionBean> getDefaultSectionList () {
        // Seções padrão, usadas quando o servidor não retorna dados de navegação.

        final int[] sectionsId = {
                R.string.appstore_homeActivity_textCategorias,
                R.string.appstore_homeActivity_textCategorias_destaque,
                R.string.appstore_homeActivity_textCategorias_maisBaixados,
                R.string.appstore_homeActivity_textCategorias_novidades
        };

        final List<SectionBean> defaultSectionList = new ArrayList<>();

        defaultSectionList.add(new SectionBean(mContext.getString(sectionsId[0]), "categories", "category_list", false));
        defaultSectionList.add(new SectionBean(mContext.getString(sectionsId[1]), "highlights.destaques", "banners", false));
        defaultSectionList.add(new SectionBean(mContext.getString(sectionsId[2]), "apps-store-mais-baixados", "app_list", false));
        defaultSectionList.add(new SectionBean(mContext.getString(sectionsId[3]), "apps-store-lancamentos", "app_list", false));

        return defaultSectionList;
    }

    /**
     * Implementação do FragmentPagerAdapter.
     *
     * @see android.support.v4.app.FragmentPagerAdapter
     */
    public static class HomePagerAdapter extends FragmentPagerAdapter {

        private List<SectionBean> sectionList;

        public HomePagerAdapter (final FragmentManager supportFragmentManager, final List<SectionBean> sectionList) {
            super(supportFragmentManager);
            this.sectionList = sectionList;
        }

        @Override
        public CharSequence getPageTitle (final int position) {
            return sectionList.get(position).label;
        }

        @Override
        public int getCount () {
            return sectionList.size();
        }

        @Override
        public Fragment getItem (final int position) {
            final SectionBean sectionBean = sectionList.get(position);

            // "app_list" gives a MediaListFragment and "banners" a HomeHighlightsFragment, each
            // with the section alias; any other type, including "category_list" or null, gives a
            // CategoryListFragment. For example, the built-in section at position 2 becomes
            // MediaListFragment.newInstance("apps-store-mais-baixados").
            return "app_list".equals(sectionBean.type) ?
                    MediaListFragment.newInstance(sectionBean.alias) : //Lista
                    "banners".equals(sectionBean.type) ?
                            HomeHighlightsFragment.newInstance(sectionBean.alias) : //Banners
                            CategoryListFragment.newInstance(); // Categorias
        }
    }

    @Override
    public void onSaveInstanceState (Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed () {
        // Back first closes an open search view; only when no search is open does it finish the
        // activity.
        if (isSeachViewOpen()) {
            closeSearchView();
        } else {
            finish();
        }
    }

    @Override
    public void onFragmentInteraction (Uri uri) {
        // Caso haja interação das fragments, colocar aqui.
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The superclass handles the result first, then the presenter gets the same request code,
        // result code and data.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Chamar a Activity Splash, passando a chave informada marcada como verdadeira.
     *
     * @param phone chave do extra booleano enviado à Splash
     */
    @Override
    public void redirectToSplash (String phone) {
        Bundle bundle = new Bundle();
        // The parameter is used as the key of a boolean extra set to true, not as a value.
        bundle.putBoolean(phone, true);

        SplashActivity.start(this, bundle);

        finish();
    }

    /**
     * Chamar a Ativity Splash
     */
    @Override
    public void redirectToSplash () {
        SplashActivity.start(this);

        finish();
    }

    /**
     * Extende o Timer do Banner para ocultar automaticamente o mesmo
     */
    class BannerTimer extends CountDownTimer {

        /**
         * Counts down for millisInFuture and hides the banner on finish; onTick does nothing.
         */
        public BannerTimer (long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick (long millisUntilFinished) {

        }

        @Override
        public void onFinish () {
            hideBanner();
        }
    }

    /**
     * Runnable que Faz a Implementação da Ocultação do Banner de Espera.
     */
    private class FinishCountDownView implements Runnable {

        @Override
        public void run () {
            hideBanner();
        }
    }

    /**
     * Clique n botão de Redirecionamento para a tela do Meus Apps.
     */
    class BannerClickListener implements View.OnClickListener {

        @Override
        public void onClick (View v) {
            // Cancelling stops the timer's onFinish from calling hideBanner again after the user
            // has moved on to My Apps.
            mCountDownTimer.cancel();
            hideBanner();

            Intent it = new Intent(mContext, MyAppsActivity.class);
            startActivity(it);

            AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_MY_APPS_BANNER);
        }
    }

    /**
     * Volta para a Splash, limpando as activities acima dela na pilha.
     */
    @Override
    public void backToSplash () {
        final Intent intent = new Intent(this, SplashActivity.class);
        // With CLEAR_TOP, if the splash is already in the task, the activities above it are
        // removed instead of a second splash being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }

    /**
     * Recebe a responsabilidade da mudança de Intent caso o aplicativo esteja no topo da pilha de processos.
     */
    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);

        // A new intent sent to this running activity is not handled here: the app restarts at the
        // splash without the new intent's extras, and this activity finishes.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

}
