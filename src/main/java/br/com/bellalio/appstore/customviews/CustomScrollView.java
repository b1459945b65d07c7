package br.com.bellalio.appstore.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	private GestureDetector mGestureDetector;

	View.OnTouchListener mGestureListener;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Create a new gesture detector
		mGestureDetector = new GestureDetector(context,
				new YScrollDetector());

		// Removes the fade drawn at the scroll edges.
		setFadingEdgeLength(0);

	}

	// Return false if we're scrolling in the x direction
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Ties count as horizontal, so a gesture is vertical only when distanceY is strictly
		 * larger.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Because of &&, the detector only receives events the ScrollView itself would already
	 * intercept.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercept only vertical scrolls, leaving horizontal ones to the children
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev); 

		
	}
}
