/*
 * Forwards a tap on the wizard's next arrow to the wizard view, passing the index of the page
 * currently shown.
 */
package br.com.bellalio.appstore.activity;

import android.view.View;

class NextClickListener implements View.OnClickListener {

	final WizardActivity wizardActivity;

	NextClickListener(WizardActivity wizardActivity) {
		this.wizardActivity = wizardActivity;
	}

	@Override
	public void onClick(View arg0) {
		wizardActivity.mView.buttonNextClick(wizardActivity.mViewPager.getCurrentItem());
	}

}
