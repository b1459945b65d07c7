/*
 * Shows the user's apps as tabs over a ViewPager. The activity passes itself as the MyAppsView to
 * a MyAppsPresenterImpl, so the presenter can call back into setToolBarTitle, initTabs,
 * showLoading and hideLoading. initTabs wires a HomePagerAdapter to the pager and to the
 * PagerSlidingTabStrip, and onDestroy forwards the end of the lifecycle to the presenter.
 * currentColor is kept across recreation through the saved-state bundle.
 */
package br.com.bellalio.appstore.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.api.OnFragmentInteractionListener;
import br.com.bellalio.appstore.model.MyAppsList;
import br.com.bellalio.appstore.presenter.MyAppsPresenter;
import br.com.bellalio.appstore.presenter.impl.MyAppsPresenterImpl;
import br.com.bellalio.appstore.view.MyAppsView;
import br.com.bellalio.oi.apploader.R;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import java.util.List;

public class MyAppsActivity extends BaseActivity implements OnFragmentInteractionListener, MyAppsView {

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private HomePagerAdapter adapter;

    /**
     * Tab colours in changeColor come from resources, not from this field; it is only saved and
     * restored.
     */
    private int currentColor = 0xFF666666;

    private LinearLayout loadingView;

    MyAppsPresenter presenter;

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_MY_APPS);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The layout must be set before the presenter calls below, because initTabs and
        // showLoading look up their views by id in it.
        super.onCreate(bundle, R.layout.appstore_screen_my_apps, false);

        // The media service comes from the application singleton. initView runs before
        // updateLocalDatabase.
        presenter = new MyAppsPresenterImpl(this, AppStoreApplication.getInstance().providesMediaServiceForMyApps());
        presenter.initView();
        presenter.updateLocalDatabase();
    }

    @Override
    public void setToolBarTitle(String title) {
        initActionBar(title, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter holds this activity as its view, so it is notified when the activity goes
        // away.
        presenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initTabs(List<MyAppsList> myAppsList) {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.screenMyApps_tabs);
        pager = (ViewPager) findViewById(R.id.screenMyApps_pager);
        // Each call builds a new adapter over the given list; getCount, getPageTitle and getItem
        // read that list on every call.
        adapter = new HomePagerAdapter(this, getSupportFragmentManager(), myAppsList);

        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8 px, and the
        // int cast truncates any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The strip takes its tabs from the pager's adapter, so the adapter is set first.
        tabs.setViewPager(pager);
        tabs.setCurrentItem(0);
        tabs.setShouldExpand(true);

        changeColor();
    }

    @Override
    public void showLoading() {
        // Looked up lazily here, so hideLoading does nothing before the first showLoading, or when
        // the layout has no such view, because the field is still null.
        loadingView = (LinearLayout) findViewById(R.id.fragShowError_layoutLoading);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void changeColor() {
        tabs.setIndicatorColorResource(R.color.appstore_tabs_indicator);
        tabs.setDividerColorResource(R.color.appstore_tabs_divider_color);
        tabs.setTextColorResource(R.color.appstore_tabs_text_color);
        tabs.setTextColorSelectedResource(R.color.appstore_tabs_text_selected_color);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentColor", currentColor);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent.
        currentColor = savedInstanceState.getInt("currentColor");
    }

    @Override
    public void onFragmentInteraction(Uri pUri) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu pMenu) {
        return true;
    }
}
