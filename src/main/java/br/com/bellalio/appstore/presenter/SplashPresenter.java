/*
 * Contract for the splash screen's presenter: it loads system data, requests the private or public
 * home, cancels pending requests and routes to home, group selection or vertical selection. Bus
 * registration is explicit, so startWatchingBusProvider must come before the requests whose
 * results arrive through the @Subscribe callbacks, and stopWatchingBusProvider ends their
 * delivery. The two selection callbacks resume startup after the user picks a frontend group or a
 * vertical.
 */
package br.com.bellalio.appstore.presenter;

import android.os.AsyncTask;

import br.com.prinevo.msf.api.SystemData;
import br.com.prinevo.msf.api.SystemInfo;
import br.com.bellalio.appstore.events.LoadSystemDataEvent;
import br.com.bellalio.appstore.events.RequestPrivateHomeErrorEvent;
import br.com.bellalio.appstore.events.RequestPrivateHomeSuccessEvent;
import br.com.bellalio.appstore.events.RequestPublicErrorEvent;
import br.com.bellalio.appstore.events.RequestPublicSuccessEvent;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public interface SplashPresenter {

    void routeToCorrectStartWorkflow();

    void startWatchingBusProvider();

    void stopWatchingBusProvider();

    void loadSystemData(SystemInfo systemInfo);

    void requestPrivateHome(SystemData systemData);

    void requestPrivateHome(HashMap<String, String> headersFilter, SystemData systemData);

    void requestPublicHome();

    void cancelPrivateRequest();

    void cancelPublicRequest();

    void cancelGetSystemDataTask(AsyncTask getMultipleApkFilterSystemDataTask);

    SystemData getCachedSystemData();

    void skipLogin();

    void changeSplashMessage();

    @Subscribe
    void onLoadSystemData(LoadSystemDataEvent event);

    @Subscribe
    void onRequestPrivateHomeSuccess(RequestPrivateHomeSuccessEvent event);

    @Subscribe
    void onRequestPrivateHomeError(RequestPrivateHomeErrorEvent event);

    @Subscribe
    void onRequestPublicHomeSuccess(RequestPublicSuccessEvent event);

    @Subscribe
    void onRequestPublicHomeError(RequestPublicErrorEvent event);

    void verticalSelectionSuccess();

    void frontendGroupSelectionSuccess();

}
