package br.com.bellalio.appstore.activity.api;

/**
 * Marks the activities that host the media details fragments (details and screenshots).
 */
public interface OnMediaDetailFragmentInteractionListener {
}
