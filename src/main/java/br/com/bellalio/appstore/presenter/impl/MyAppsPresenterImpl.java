/*
 * Loads the user's apps into two tabs. The presenter registers on the Otto bus in its constructor
 * and stays registered until onDestroy. initView sets the title, shows a loading state and starts
 * the service load. The resulting MyAppsMediaLoadEvent hides the loading state and builds a
 * not-installed tab followed by an installed tab, using the event's lists.
 */
package br.com.bellalio.appstore.presenter.impl;

import android.content.Context;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.LoadMyAppsMediaGenericErrorEvent;
import br.com.bellalio.appstore.events.LoadMyAppsMediaNoConnectionErrorEvent;
import br.com.bellalio.appstore.events.MyAppsMediaLoadEvent;
import br.com.bellalio.appstore.model.MyAppsList;
import br.com.bellalio.appstore.presenter.MyAppsPresenter;
import br.com.bellalio.appstore.service.MediaService;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.appstore.view.MyAppsView;
import br.com.bellalio.oi.apploader.R;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MyAppsPresenterImpl implements MyAppsPresenter {

    MyAppsView view;
    Context mContext;
    MediaService mediaService;

    public MyAppsPresenterImpl(MyAppsView view, MediaService mediaService) {
        this.view = view;
        mContext = AppStoreApplication.getInstance();
        this.mediaService = mediaService;
        // Registering here means events can arrive before initView runs; onDestroy must be called
        // to stop delivery.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);

    }
    @Override
    public void initView() {
        view.setToolBarTitle(mContext.getString(R.string.appstore_myApps_textTitleActionbar));

        view.showLoading();

        mediaService.loadMyAppsMediaList();
    }

    @Subscribe
    @Override
    public void onMyAppsMediaLoad(MyAppsMediaLoadEvent mediaLoadEvent) {
        view.hideLoading();

        // Tab order follows insertion order: not installed first, installed second.
        List<MyAppsList> l = new ArrayList<>();
        // The same key string names the tab and selects its media list from the event, so it must
        // match the keys the event was filled with.
        l.add(new MyAppsList("extraMyAppsTypeNotInstalled", AppStoreApplication.getInstance().getString(R.string.appstore_myApps_textNotInstalled), mediaLoadEvent.getMediaListByKey("extraMyAppsTypeNotInstalled")));
        l.add(new MyAppsList("extraMyAppsTypeInstalled", AppStoreApplication.getInstance().getString(R.string.appstore_myApps_textInstalled), mediaLoadEvent.getMediaListByKey("extraMyAppsTypeInstalled")));

        view.initTabs(l);
    }

    @Override
    public void updateLocalDatabase() {
        mediaService.getRemoteDatabase();
    }

    @Subscribe
    public void onLoadMyAppsMediaNoConnectionError(LoadMyAppsMediaNoConnectionErrorEvent loadMyAppsMediaNoConnectionErrorEvent) {
    }

    @Subscribe
    public void onLoadMyAppsMediaGenericError(LoadMyAppsMediaGenericErrorEvent loadMyAppsMediaGenericErrorEvent) {
    }
}
