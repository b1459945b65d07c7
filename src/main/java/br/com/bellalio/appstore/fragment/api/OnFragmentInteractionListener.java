/*
 * Callback that list fragments use to send a Uri to their hosting activity.
 */
package br.com.bellalio.appstore.fragment.api;

import android.net.Uri;

/**
 * Implemented by the activities that host the list fragments.
 */
public interface OnFragmentInteractionListener {

    void onFragmentInteraction(Uri uri);
}
