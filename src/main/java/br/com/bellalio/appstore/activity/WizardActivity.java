/*
 * Drives a paged wizard. onLoadWizardPages installs a WizardFragmentAdapter over the pages. Arrow
 * taps are delegated to the WizardView. PageChangeListener and openPage keep arrow visibility,
 * step analytics and mCurrentPosition in step with the page shown. mCurrentPosition survives
 * recreation through the saved state and is reapplied in onResume. The screen closes with a result
 * code, either on back or once the view reports a successful change.
 */
package br.com.bellalio.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.interfaces.wizard.WizardActivityView;
import br.com.bellalio.appstore.interfaces.wizard.WizardView;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.model.Page;
import br.com.bellalio.appstore.view.WizardViewImpl;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.viewpagerindicator.LinePageIndicator;

import java.util.List;
import java.util.Map;

/**
 * Wizard screen
 */
public class WizardActivity extends BaseActivity implements WizardActivityView {

	public static final String FRONTEND_SELECTED = "FRONTEND_SELECTED";

	private static final String TAG = WizardActivity.class.getSimpleName();

	ViewPager mViewPager;

	private WizardFragmentAdapter mAdapter;

	private LinePageIndicator mViewPagerIndicator;

	ImageView mImageNext, mImagePrevious;

	WizardView mView;

	private RelativeLayout mLayoutIndicatorComponents;

	/**
	 * One analytics event per step; openPage logs nothing for pages past the fourth.
	 */
	AnalyticsEvents[] events = { AnalyticsEvents.VIEW_WIZARD_STEP_1, AnalyticsEvents.VIEW_WIZARD_STEP_2,
			AnalyticsEvents.VIEW_WIZARD_STEP_3, AnalyticsEvents.VIEW_WIZARD_STEP_4 };

	/**
	 * A value of -1 means no page has been selected yet. PageChangeListener writes this field
	 * directly.
	 */
	int mCurrentPosition = -1;

	private View.OnClickListener mNextOnClickListener = new NextClickListener(this);

	private View.OnClickListener mPreviousOnClickListener = new PreviousClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.appstore_screen_wizard, false);

		AppLog.logFeatureDebug(TAG, "OTTO_WIZARD_TESTS", "WizardActivity.onCreate()");

		mHomeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();

		mView = new WizardViewImpl(this);

		mViewPager = (ViewPager) findViewById(R.id.screenWizard_ViewPager);

		mViewPagerIndicator = (LinePageIndicator) findViewById(R.id.screenWizard_ViewPagerIndicator);

		mLayoutIndicatorComponents = (RelativeLayout) findViewById(R.id.wizardLayoutPageIndicator);

		mImageNext = (ImageView) findViewById(R.id.appstore_img_wizard_index);
		mImagePrevious = (ImageView) findViewById(R.id.appstore_img_wizard_previous);

		mImageNext.setOnClickListener(mNextOnClickListener);
		mImagePrevious.setOnClickListener(mPreviousOnClickListener);

		PageChangeListener listener = new PageChangeListener(this);

		// Once bound to the pager, the indicator passes page events on to this listener, so it
		// registers there when present.
		if (mViewPagerIndicator != null) {
			mViewPagerIndicator.setOnPageChangeListener(listener);
		} else {
			mViewPager.setOnPageChangeListener(listener);
		}

		// Uses the same key that onSaveInstanceState writes.
		if (savedInstanceState != null) {
			mCurrentPosition = savedInstanceState.getInt("currentPos");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppLog.logFeatureDebug(TAG, "OTTO_WIZARD_TESTS", "WizardActivity.onResume()");

		mView.onResume();

		mView.loadWizardPages();

		// The pager does not report a selection for its initial page, so page 0 is configured
		// explicitly. openPage reads mAdapter, which onLoadWizardPages sets.
		if (mCurrentPosition > -1) {
			setCurrentView(mCurrentPosition);
		} else {
			openPage(0);
		}
	}

	@Override
	public void onPause() {
		AppLog.logFeatureDebug(TAG, "OTTO_WIZARD_TESTS", "WizardActivity.onPause()");
		super.onPause();
		mView.onPause();
	}

	@Override
	public void onBackPressed() {
		// Returns a dedicated result code and finishes without the default back handling.
		setResult(ResultCodes.BACK_FROM_WIZARD);
		finish();
	}

	/**
	 * Chooses the arrow visibility from the page's place in the adapter. With three pages, index 0
	 * hides previous, index 2 hides next and index 1 shows both. A single page hides both arrows.
	 */
	final void openPage(final int index) {
		int previousVisibility;
		int nextVisibility;

		if (hasOnlyOnePage()) {
			previousVisibility = View.GONE;
			nextVisibility = View.GONE;

		} else if (isFirstPage(index)) {
			previousVisibility = View.GONE;
			nextVisibility = View.VISIBLE;

		} else if (isLastPage(index)) {
			previousVisibility = View.VISIBLE;
			nextVisibility = View.GONE;

		} else {
			previousVisibility = View.VISIBLE;
			nextVisibility = View.VISIBLE;
		}

		if (index < events.length) {
			AnalyticsFacade.registerEvent(events[index]);
		}

		configArrows(previousVisibility, nextVisibility);
	}

	private boolean hasOnlyOnePage() {
		return mAdapter.getCount() == 1;
	}

	private boolean isLastPage(final int index) {
		return mAdapter.getCount() - 1 - index == 0;
	}

	private boolean isFirstPage(final int index) {
		return (index == 0) ? true : false;
	}

	private void configArrows(final int previousVisibility, final int nextVisibility) {
		mImagePrevious.setVisibility(previousVisibility);
		mImageNext.setVisibility(nextVisibility);
	}

	@Override
	public void setCurrentView(final int pageNumber) {
		// Scrolls with animation, which fires onPageSelected and through it openPage.
		if (pageNumber > 0 || pageNumber < mAdapter.getCount()) {
			mViewPager.setCurrentItem(pageNumber, true);
		}
	}

	@Override
	public void changedSuccessfully() {
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		// The caller receives RESULT_OK along with this flag.
		bundle.putBoolean("VERTICAL_CHANGED", true);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void startSessionFlurry() {
		AnalyticsFacade.startSession(this);
	}

	@Override
	public void endSessionFlurry() {
		AnalyticsFacade.endSession(this);
	}

	@Override
	public void registerFrontendSelected(final String frontendSelected) {
		AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_FRONTEND_SELECTED, FRONTEND_SELECTED,
				frontendSelected);
	}

	@Override
	public void onLoadWizardPages(final List<Page> pages) {
		// A new adapter is built on each load, replacing any earlier one.
		mAdapter = new WizardFragmentAdapter(getSupportFragmentManager(), pages);
		mViewPager.setAdapter(mAdapter);

		final boolean hasIndicator = mViewPagerIndicator != null;
		final boolean hasPages = pages != null;

		final Map<String, FrontendBean> filteredCountries = AppStoreApplication.getInstance().provideFrontendService()
				.recoverFrontendsFromSelectedFrontendGroup();

		final boolean hasMoreThanOneFrontendOption = (filteredCountries != null && filteredCountries.size() > 1);

		// The indicator is bound only when it exists, the list of pages is non-null and the
		// selected frontend group offers more than one frontend. Otherwise the whole indicator
		// layout is hidden.
		if (hasIndicator && hasPages && hasMoreThanOneFrontendOption) {
			mViewPagerIndicator.setViewPager(mViewPager);
		} else {
			hideVerticalPageIndicatorComponents();
		}
	}

	private void hideVerticalPageIndicatorComponents() {
		mLayoutIndicatorComponents.setVisibility(View.GONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentPos", mCurrentPosition);
		super.onSaveInstanceState(outState);
	}

}
