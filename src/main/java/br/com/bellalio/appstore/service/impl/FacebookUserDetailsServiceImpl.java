/*
 * Supplies Facebook user details, preferring the locally stored record. When that record is
 * complete, loadUserDetails posts LoadFacebookUserDetailsSuccessEvent at once. Otherwise it asks
 * the repository for a remote load, whose success returns through the bus to
 * onLoadRemoteUserDetailsSuccess, which posts the same event. The constructor registers on the
 * bus, and stop unregisters.
 */
package br.com.bellalio.appstore.service.impl;

import android.text.TextUtils;

import br.com.bellalio.appstore.events.LoadFacebookRemoteUserDetailsSuccessEvent;
import br.com.bellalio.appstore.model.FacebookUserDetails;
import br.com.bellalio.appstore.repository.FacebookUserRepository;
import br.com.bellalio.appstore.service.FacebookUserDetailsService;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.log.AppLog;

import com.squareup.otto.Subscribe;

public class FacebookUserDetailsServiceImpl implements
		FacebookUserDetailsService {

	private static final String TAG = "FacebookUserDetailsServiceImpl";
	private FacebookUserRepository repo;

	public FacebookUserDetailsServiceImpl(FacebookUserRepository repo) {
		this.repo = repo;

		BusProvider.getInstance().register(this);
	}

	@Override
	public void loadUserDetails() {
		AppLog.logFeatureDebug(TAG, "FACEBOOK_DETAILS_CALLS",
				"loadUserDetails()");
		FacebookUserDetails details = repo.getLocalUserDetails();
		if (isValidUserDetails(details)) {
			BusProvider.getInstance().post(
					new LoadFacebookUserDetailsSuccessEvent(details));
		} else {
			// algum dado local não é válido: busca com a API
			repo.loadRemoteUserDetails();
		}
	}

	/**
	 * Asks the repository for the best picture before forwarding the remote details, so
	 * subscribers see the same event type as on the local path.
	 */
	@Subscribe
	public void onLoadRemoteUserDetailsSuccess(
			LoadFacebookRemoteUserDetailsSuccessEvent event) {
		AppLog.logFeatureDebug(TAG, "FACEBOOK_DETAILS_CALLS",
				"onLoadRemoteUserDetailsSuccess()");

		repo.loadBestUserPicture();

		BusProvider.getInstance().post(
				new LoadFacebookUserDetailsSuccessEvent(event.getUserDetails()));
	}

	@Override
	public void stop() {
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * A record counts as complete only when image URL, name and email are all non-empty and none
	 * equals the literal "false". For example, an email of "false" sends loadUserDetails to the
	 * remote fetch.
	 */
	private boolean isValidUserDetails(FacebookUserDetails details) {
		return (details != null && !TextUtils.isEmpty(details.getImageUrl())
				&& !details.getImageUrl().equals("false")
				&& !TextUtils.isEmpty(details.getName())
				&& !details.getName().equals("false")
				&& !TextUtils.isEmpty(details.getEmail()) && !details
				.getEmail().equals("false"));
	}
}
