/*
 * Carries the FacebookUserDetails posted once details are available from local storage or a remote
 * load.
 */
package br.com.bellalio.appstore.service.impl;

import br.com.bellalio.appstore.model.FacebookUserDetails;

public class LoadFacebookUserDetailsSuccessEvent {
	private FacebookUserDetails userDetails;

	public LoadFacebookUserDetailsSuccessEvent(FacebookUserDetails userDetails) {
		super();
		this.userDetails = userDetails;
	}

	public FacebookUserDetails getUserDetails() {
		return userDetails;
	}
}
