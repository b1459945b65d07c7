/*
 * Presents a paged wizard. It loads pages through a WizardServiceImpl it creates and receives them
 * back as an Otto event. It moves the view to the page before or after the current one. Choosing
 * one of three vertical buttons maps the button id to a key, switches the frontend for that key
 * and records the new frontend id in the view; a later FrontendChangeEvent confirms the change to
 * the view. Bus events reach this presenter only between onResume and onPause, so the pages loaded
 * by loadWizardPages arrive only while it is registered.
 */
package br.com.bellalio.appstore.presenter;

import android.text.TextUtils;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.FrontendChangeEvent;
import br.com.bellalio.appstore.events.LoadWizardPagesSuccessfullyEvent;
import br.com.bellalio.appstore.interfaces.frontend.FrontendService;
import br.com.bellalio.appstore.interfaces.wizard.WizardPresenter;
import br.com.bellalio.appstore.interfaces.wizard.WizardService;
import br.com.bellalio.appstore.interfaces.wizard.WizardView;
import br.com.bellalio.appstore.service.WizardServiceImpl;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.appstore.view.WizardViewImpl;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.squareup.otto.Subscribe;

public class WizardPresenterImpl implements WizardPresenter {

    private static final String TAG = WizardPresenterImpl.class.getSimpleName();

	private WizardView mView;
    private WizardService mService;
    private FrontendService mFrontendService;
	
	public WizardPresenterImpl(final WizardViewImpl view){
		mView = view;
        mService = new WizardServiceImpl();
        mFrontendService = AppStoreApplication.getInstance().provideFrontendService();
        AppLog.logFeatureDebug(TAG, "OTTO_WIZARD_TESTS", "new WizardPresenterImpl()");
	}
	
	@Override
	public void loadWizardPages() {
		mService.loadWizardPages();
	}

    @Override
    public void buttonPreviousClick(final int currentPage) {
        // No range check is made here: on page 0 the view receives -1, so any limit on the index
        // is left to the view.
        mView.setCurrentView(currentPage - 1);
    }

    @Override
    public void buttonNextClick(final int currentPage) {
        mView.setCurrentView(currentPage + 1);
    }

    @Override
    @Subscribe
	public void onLoadWizardPagesSuccessfully(LoadWizardPagesSuccessfullyEvent wizardPagesSuccessfullyEvent) {
		mView.onLoadWizardPages(wizardPagesSuccessfullyEvent.getPages());
	}

    @Override
    @Subscribe
    public void onFrontendChanged(final FrontendChangeEvent frontendChangeEvent) {
        mView.changedSuccessfully();
    }
	@Override
	public void actionButton(int id) {
        // The empty string marks an id outside the three buttons, and for such an id the frontend
        // is left unchanged.
        String buttonId = "";
		switch (id) {
		case R.id.appstore_wizard_vertical_access:
			buttonId = "games";
			break;
		case R.id.appstore_wizard_vertical_access_3:
			buttonId = "apps";
			break;
		case R.id.appstore_wizard_vertical_access_2:
			buttonId = "kids";
			break;
		}
        if (!TextUtils.isEmpty(buttonId)) {
            // The key is resolved to a frontend id first because both the frontend change and the
            // view's record need that id.
            String frontId = mFrontendService.getFrontendId(buttonId);
            mFrontendService.changeFrontend(frontId, buttonId);
            mView.registerFrontendSelected(frontId);
        }
	}


	@Override
	public void onPause() {
        AppLog.logFeatureDebug(TAG, "OTTO_WIZARD_TESTS", "WizardPresenterImpl.onDestroy");
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onResume() {
		// Paired with the unregister in onPause, so each resume must follow a pause; Otto rejects
		// unregistering an object that is not registered.
		BusProvider.getInstance().register(this);
	}

}
