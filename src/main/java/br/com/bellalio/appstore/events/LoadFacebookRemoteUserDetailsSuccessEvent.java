/*
 * Event that carries the FacebookUserDetails from a successful remote user-details load. The
 * constructor stores the object as given.
 */
package br.com.bellalio.appstore.events;

import br.com.bellalio.appstore.model.FacebookUserDetails;

public class LoadFacebookRemoteUserDetailsSuccessEvent {

    private FacebookUserDetails userDetails;

    public LoadFacebookRemoteUserDetailsSuccessEvent(FacebookUserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public FacebookUserDetails getUserDetails() {
        return userDetails;
    }
}
