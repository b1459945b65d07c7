/*
 * Connects a user-details screen to its service. loadUserDetails only starts the service call, and
 * the results come back over the Otto bus as two separate events, one with the details object and
 * one with an image URL. Each result is passed straight to the view. The presenter registers
 * itself in the constructor, so it receives these events from creation until stop() unregisters
 * it, whether or not the view is visible.
 */
package br.com.bellalio.appstore.presenter.impl;

import br.com.bellalio.appstore.events.LoadFacebookUserBestImageSuccessEvent;
import br.com.bellalio.appstore.model.FacebookUserDetails;
import br.com.bellalio.appstore.presenter.FacebookUserDetailsPresenter;
import br.com.bellalio.appstore.service.FacebookUserDetailsService;
import br.com.bellalio.appstore.service.impl.LoadFacebookUserDetailsSuccessEvent;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.appstore.view.FacebookUserDetailsView;
import br.com.bellalio.log.AppLog;

import com.squareup.otto.Subscribe;

public class FacebookUserDetailsPresenterImpl implements
        FacebookUserDetailsPresenter {

    private final static String TAG = FacebookUserDetailsPresenterImpl.class
            .getSimpleName();

    private FacebookUserDetailsView view;
    private FacebookUserDetailsService service;

    public FacebookUserDetailsPresenterImpl(
            final FacebookUserDetailsView view,
            final FacebookUserDetailsService userDetailsService) {

        this.view = view;
        this.service = userDetailsService;

        // Registering here rather than in a lifecycle method means a caller must call stop() to
        // end delivery; until then, events keep reaching the view.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void loadUserDetails() {
        service.loadUserDetails();
    }

    @Subscribe
    public void onLoadRemoteUserDetailsSuccess(
            LoadFacebookUserDetailsSuccessEvent userDetailsSuccessEvent) {
        AppLog.logFeatureDebug(TAG, "FACEBOOK_DETAILS_CALLS",
                "onLoadRemoteUserDetailsSuccess(LoadFacebookUserDetailsSuccessEvent)");

        FacebookUserDetails userDetails = userDetailsSuccessEvent
                .getUserDetails();

        view.setUserDetails(userDetails);
    }

    @Subscribe
    public void onLoadUserBestImageSuccess(LoadFacebookUserBestImageSuccessEvent userBestImageSuccessEvent) {
        AppLog.logFeatureDebug(TAG, "FACEBOOK_DETAILS_CALLS",
                "onLoadUserBestImageSuccess(LoadFacebookUserBestImageSuccessEvent)");

        final String imageUrl = userBestImageSuccessEvent.getImageUrl();
        // The view receives only the URL string, not image data.
        view.setUserImageAvatar(imageUrl);
    }

    private boolean shouldShowUserDetails() {
        return false;
    }

    @Override
    public void stop() {
        BusProvider.getInstance().unregister(this);
    }

}
