/*
 * Consumes every touch on a media row's rating bar, which makes the rating read-only for the user.
 */
package br.com.bellalio.appstore.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class RatingTouchListener implements View.OnTouchListener {

	final MediaListAdapter adapter;

	RatingTouchListener(MediaListAdapter mediaListAdapter) {
		this.adapter = mediaListAdapter;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return true;
	}

}
