package br.com.bellalio.appstore.view;

import br.com.bellalio.appstore.model.FacebookUserDetails;

/**
 * Provides a contract for presenting the user details
 *
 */
public interface FacebookUserDetailsView {

    /**
     * Receives the avatar as an image URL rather than a loaded image.
     */
    void setUserImageAvatar(String imageUrl);

    void setUserDetails(FacebookUserDetails userDetails);
}
