/*
 * Contract a media details screen implements so callers can push parsed details, recent-change
 * text and screenshot URIs into it and reach its host Activity.
 */
package br.com.bellalio.appstore.mediadetails.view;

import android.app.Activity;

import br.com.bellalio.appstore.mediadetails.events.media.MediaDetailsEvent;

import java.util.ArrayList;

public interface MediaDetailsView extends BaseView {

    void showDetails(MediaDetailsEvent mediaDetailsResponse);

    void showRecentChanges(String changes);

    void populateScreenshots(ArrayList<String> screenshotsUris);

    Activity getHostActivity();
}
