/*
 * Fades the wizard's next and previous arrows while the pager is dragged and, on each settled
 * page, records the position and refreshes arrows and analytics through WizardActivity.openPage.
 */
package br.com.bellalio.appstore.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	private static final float FADING_RATE = 3.0f;

	private static final int MAX_ALPHA = 255;

	final WizardActivity wizardActivity;

	PageChangeListener(WizardActivity wizardActivity) {
		this.wizardActivity = wizardActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position is stored so onSaveInstanceState can persist it and onResume can restore
		// it.
		wizardActivity.mCurrentPosition = position;
		wizardActivity.openPage(position);
	}

	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int position, float offset, int pixeloffset) {
		// Full opacity at rest; the arrows reach alpha 0 by a third of the way through a swipe.
		final int alpha = calculateAlphaFromPosition(offset, FADING_RATE);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			wizardActivity.mImageNext.setImageAlpha(alpha);
			wizardActivity.mImagePrevious.setImageAlpha(alpha);
		} else {
			wizardActivity.mImageNext.setAlpha(alpha);
			wizardActivity.mImagePrevious.setAlpha(alpha);
		}
	}

	private int calculateAlphaFromPosition(float offset, float fadingRate) {
		int calculatedAlpha = 0;

		int visibilityPercentage;
		// Both halves mirror around 0.5, so opacity is symmetric: offset 0.2 and offset 0.8 each
		// give round(0.2 * 3 * 255) = 153, which becomes alpha 102.
		if (offset <= 0.5) {
			visibilityPercentage = Math.round(offset * fadingRate * MAX_ALPHA);
		} else {
			visibilityPercentage = Math.round((1 - offset) * fadingRate * MAX_ALPHA);
		}

		// From offset 1/3 to 2/3 the product passes 255 and is clamped, giving alpha 0.
		int timesVisibility = visibilityPercentage < MAX_ALPHA ? visibilityPercentage : MAX_ALPHA;

		calculatedAlpha = MAX_ALPHA - timesVisibility;

		return calculatedAlpha;
	}

}
