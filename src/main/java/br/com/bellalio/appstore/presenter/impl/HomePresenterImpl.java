/*
 * Drives the home screen. initView builds the tabs and toolbar title from the stored home bean and
 * the frontend service. onResume registers on the Otto bus and asks the media service to count
 * non-installed media and sync the app list. That count returns as a CountDownloadedMediaEvent,
 * which always updates the drawer and shows a banner until bannerWasViewed clears showBanner. A
 * frontend change, a COUNTRY_CHANGED extra or the logoff result code each send the view back to
 * the splash screen.
 */
package br.com.bellalio.appstore.presenter.impl;

import android.content.Intent;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.appstore.events.CountDownloadedMediaEvent;
import br.com.bellalio.appstore.events.FrontendChangeEvent;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.interfaces.home.HomeView;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.presenter.HomePresenter;
import br.com.bellalio.appstore.service.MediaService;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.oi.apploader.R;

import com.squareup.otto.Subscribe;

public class HomePresenterImpl implements
        HomePresenter {
    /**
     * Starts true for each presenter instance and is only ever set to false, so once the banner is
     * viewed it stays hidden for the life of this instance.
     */
    boolean showBanner = true;
    HomeView mView;
    MediaService mediaService;


    public HomePresenterImpl(final HomeView view, MediaService mediaService) {
        this.mView = view;
        this.mediaService = mediaService;
    }

    @Override
    public void onResume() {
        BusProvider.getInstance().register(this);
        // Registration comes first so that the count event posted after the service call can be
        // delivered to this presenter.
        countNonInstalledAppsAndCheckUpdateVersion(AppStoreApplication
                .getInstance().provideHomeRepository().recoverHome());
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void initView() {
        final HomeBean bean = AppStoreApplication
                .getInstance().provideHomeRepository().recoverHome();
        mView.initTabs(bean.sectionList);
        mView.setToolBarTitle(AppStoreApplication
                .getInstance().provideFrontendService().getAppName());
        mView.sendAnalyticsViewEvent();
        mView.configureEngagementApi();
    }

    private void countNonInstalledAppsAndCheckUpdateVersion(HomeBean bean) {
        // Since hasAuthFeature returns false, the left operand is true and the subscription check
        // is skipped, so both calls run on every resume.
        if (!hasAuthFeature() || bean.userExistsAndIsSubscribed()) {
            this.mediaService.countNonInstalledMedia();
            this.mediaService.checkUpdateVersionAndSyncMyAppsList();
        }
    }

    private boolean hasAuthFeature() {
        return false;
    }

    @Subscribe
    @Override
    public void onCountDownloadedMedia(CountDownloadedMediaEvent event) {
        if (shouldShowBanner()) {
            mView.showNonInstalledAppsBanner(event.getCount(), getDisplayShowingTime());
        }

        // The drawer count is updated even when the banner is suppressed.
        mView.updateDrawer(event.getCount());
    }

    private boolean shouldShowBanner() {
        return showBanner;
    }

    @Subscribe
    @Override
    public void onFrontendChanged(final FrontendChangeEvent frontendChangeEvent) {
        mView.redirectToSplash("VERTICAL_CHANGED");
    }

    @Override
    public void shouldReturnToSplash(Intent intent) {
        // A null intent, or one without extras, leaves the screen as it is.
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("COUNTRY_CHANGED")) {
                mView.redirectToSplash();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // 1717: result code asking to go back to the splash screen
        if (resultCode == ResultCodes.MY_ACCOUNT_LOGOFF) {
            mView.backToSplash();
        }
    }

    @Override
    public void bannerWasViewed() {
        AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_MY_APPS_BANNER);
        showBanner = false;
    }

    public long getDisplayShowingTime() {
        // Read from an integer resource on each call and widened to long.
        return AppStoreApplication.getInstance().getResources().getInteger(R.integer.appstore_home_banner_time_to_display);
    }
}
