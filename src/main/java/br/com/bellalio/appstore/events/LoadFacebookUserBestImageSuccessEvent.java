/*
 * Immutable event that carries the image URL string from a successful best-image load.
 */
package br.com.bellalio.appstore.events;

public class LoadFacebookUserBestImageSuccessEvent {

    private String imageUrl;

    public LoadFacebookUserBestImageSuccessEvent(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
