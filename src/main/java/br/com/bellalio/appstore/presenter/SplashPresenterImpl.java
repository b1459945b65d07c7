/*
 * Runs app startup: loadSystemData leads, through a LoadSystemDataEvent, to a private-home request
 * when AuthService says sign-in applies, and otherwise to the public home. A 401 on the private
 * home first triggers header enrichment. If enrichment succeeds the private home is requested
 * again, and a further 401 opens sign-in with the challenge URL; if enrichment fails, the public
 * home is requested. Either successful home response persists a lone frontend group and routes to
 * home, group selection or vertical selection. Every result arrives on the bus, so
 * startWatchingBusProvider must be called before loadSystemData.
 */
package br.com.bellalio.appstore.presenter;

import android.os.AsyncTask;

import br.com.prinevo.msf.api.SystemData;
import br.com.prinevo.msf.api.SystemInfo;
import br.com.bellalio.appstore.events.LoadSystemDataEvent;
import br.com.bellalio.appstore.events.RequestHeaderEnrichmentErrorEvent;
import br.com.bellalio.appstore.events.RequestHeaderEnrichmentSuccessEvent;
import br.com.bellalio.appstore.events.RequestPrivateHomeErrorEvent;
import br.com.bellalio.appstore.events.RequestPrivateHomeSuccessEvent;
import br.com.bellalio.appstore.events.RequestPublicErrorEvent;
import br.com.bellalio.appstore.events.RequestPublicSuccessEvent;
import br.com.bellalio.appstore.interfaces.auth.AuthService;
import br.com.bellalio.appstore.interfaces.frontend.FrontendService;
import br.com.bellalio.appstore.service.SystemDataServiceImpl;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.oi.apploader.R;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class SplashPresenterImpl implements SplashPresenter {

    /**
     * True until header enrichment succeeds; it makes the first 401 try enrichment and any later
     * 401 open sign-in.
     */
    boolean mFirstRequest = true;
    private SystemDataServiceImpl mSysDataService;
    private SystemData mSystemData;
    private SplashView mView;
    private AuthService mAuthService;
    private FrontendService mFrontendService;
    /**
     * Challenge URL from the latest private-home error.
     */
    private String mChallengeURL;

    public SplashPresenterImpl(SplashView splashView, AuthService authService, FrontendService
            frontendService, SystemDataServiceImpl sysDataService) {
        this.mView = splashView;
        this.mAuthService = authService;
        this.mFrontendService = frontendService;
        this.mSysDataService = sysDataService;
    }

    @Override
    public void startWatchingBusProvider() {
        BusProvider.getInstance().register(this);
    }

    @Override
    public void stopWatchingBusProvider() {
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void loadSystemData(SystemInfo systemInfo) {
        mSysDataService.loadSystemData(systemInfo);
    }

    @Override
    public void requestPrivateHome(SystemData systemData) {
        mAuthService.requestPrivateHome(systemData);
    }

    @Override
    public void requestPrivateHome(HashMap<String, String> headersFilter,
                                   SystemData systemData) {
        mAuthService.requestPrivateHome(headersFilter, systemData);
    }

    @Override
    public void requestPublicHome() {
        mAuthService.requestSubscriptionInfoWithWizardContentAndHomeSections();
    }

    @Override
    public void cancelPrivateRequest() {
        mAuthService.cancelPrivateHome();
    }

    @Override
    public void cancelPublicRequest() {
        mAuthService.cancelPublicHome();
    }

    @Override
    public void cancelGetSystemDataTask(AsyncTask getMultipleApkFilterSystemDataTask) {
        mAuthService.cancelGetMultipleApkFilterSystemData(getMultipleApkFilterSystemDataTask);
    }

    @Override
    public SystemData getCachedSystemData() {
        // Null until onLoadSystemData has run.
        return mSystemData;
    }

    @Override
    public void skipLogin() {
        // Skipping login requests the public home whatever the sign-in state.
        requestPublicHome();
    }

    @Override
    public void changeSplashMessage() {
        mView.changeHeadline(mFrontendService.getFormattedStrings(R.string.logo_app_name));
        mView.changeLoadingMessage(mFrontendService.getSplashMessage());
    }

    @Subscribe
    @Override
    public void onLoadSystemData(LoadSystemDataEvent event) {
        // Stored so that the retry after header enrichment and verticalSelectionSuccess can reuse
        // it.
        mSystemData = event.getSystemData();
        requestHome();
    }

    /**
     * Without a selected frontend the private home is asked first, so a 401 leads to header
     * enrichment and then to sign-in; otherwise the public home.
     */
    private void requestHome() {
        if (mAuthService.shouldSignIn()) {
            requestPrivateHome(mSystemData);
        } else {
            requestPublicHome();
        }
    }

    @Subscribe
    @Override
    public void onRequestPrivateHomeSuccess(RequestPrivateHomeSuccessEvent event) {
        mFrontendService.persistFrontendGroupWhenHaveJustOne();
        routeToCorrectStartWorkflow();
    }

    @Subscribe
    @Override
    public void onRequestPrivateHomeError(RequestPrivateHomeErrorEvent event) {
        mChallengeURL = event.challengeURL;
        // -1001 shows the no-connection dialog, 401 follows the sign-in path below, and any other
        // status shows a generic error.
        switch (event.statusCode) {
            case -1001:
                mView.showNoConnectionDialog();
                break;
            case 401:
                // When sign-in applies, the first 401 tries header enrichment and a 401 after
                // enrichment succeeded opens sign-in; when it does not apply, the public home is
                // requested instead.
                if (mAuthService.shouldSignIn()) {
                    if (mFirstRequest) {
                        mAuthService.requestHeaderEnrichment();
                    } else {
                        mView.openSignIn(event.challengeURL);
                    }
                } else {
                    requestPublicHome();
                }
                break;
            default:
                mView.showGenericConnectionError();
        }

    }

    @Subscribe
    @Override
    public void onRequestPublicHomeSuccess(RequestPublicSuccessEvent event) {
        mFrontendService.persistFrontendGroupWhenHaveJustOne();
        routeToCorrectStartWorkflow();
    }

    @Subscribe
    @Override
    public void onRequestPublicHomeError(RequestPublicErrorEvent event) {
        switch (event.statusCode) {
            case -1001:
                mView.showNoConnectionDialog();
                break;
            default:
                mView.showGenericConnectionError();
        }
    }

    /**
     * O método <code>routeToCorrectStartWorkflow</code> direciona para o devido funcionamento do app.
     */
    @Override
    public void routeToCorrectStartWorkflow() {
        // Example: with no frontend selected and two groups, group selection opens;
        // frontendGroupSelectionSuccess then opens vertical selection, and
        // verticalSelectionSuccess requests the home again.
        if (mFrontendService.isThereFrontendSelected()) {
            mView.openHome();
        } else {
            if (mFrontendService.hasMoreThanOneFrontendGroup()) {
                mView.openGroupSelection();
            } else {
                mView.openVerticalSelection();
            }
        }
    }

    @Subscribe
    public void onRequestHeaderEnrichmentSuccess(RequestHeaderEnrichmentSuccessEvent event) {
        // Cleared before the retry so that a repeated 401 opens sign-in instead of starting
        // enrichment again.
        mFirstRequest = false;
        mAuthService.requestPrivateHome(mSystemData);
    }

    @Subscribe
    public void onRequestHeaderEnrichmentError(RequestHeaderEnrichmentErrorEvent event) {
        // Enrichment failure abandons the private home for the public one.
        requestPublicHome();
    }

    @Override
    public void verticalSelectionSuccess() {
        // After a vertical is chosen the home is requested again with the cached system data, so
        // onLoadSystemData must already have run.
        requestHome();
    }

    @Override
    public void frontendGroupSelectionSuccess() {
        mView.openVerticalSelection();
    }
}
