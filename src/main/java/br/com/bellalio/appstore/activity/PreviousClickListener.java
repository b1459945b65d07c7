/*
 * Forwards a tap on the wizard's previous arrow to the wizard view, passing the index of the
 * current page.
 */
package br.com.bellalio.appstore.activity;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {

	final WizardActivity wizardActivity;

	PreviousClickListener(WizardActivity wizardActivity) {
		this.wizardActivity = wizardActivity;
	}

	@Override
	public void onClick(View arg0) {
		wizardActivity.mView.buttonPreviousClick(wizardActivity.mViewPager.getCurrentItem());
	}

}
