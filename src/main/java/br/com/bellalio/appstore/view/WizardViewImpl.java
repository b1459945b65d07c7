/*
 * Sits between the wizard activity and WizardPresenterImpl. User events (resume, pause, page
 * loading, previous, next and action clicks) go to the presenter, and the presenter's callbacks go
 * to whichever activity is currently bound. One instance is kept in a static field, so the
 * presenter outlives a recreated activity while getInstance swaps in the new one.
 */
package br.com.bellalio.appstore.view;

import br.com.bellalio.appstore.interfaces.wizard.WizardActivityView;
import br.com.bellalio.appstore.interfaces.wizard.WizardFragmentView;
import br.com.bellalio.appstore.interfaces.wizard.WizardPresenter;
import br.com.bellalio.appstore.interfaces.wizard.WizardView;
import br.com.bellalio.appstore.model.Page;
import br.com.bellalio.appstore.presenter.WizardPresenterImpl;
import br.com.bellalio.log.AppLog;

import java.util.List;

public class WizardViewImpl implements WizardView {

    private static final String TAG = WizardViewImpl.class.getSimpleName();

    WizardPresenter mPresenter;
    WizardActivityView mActivity;
    WizardFragmentView mCurrentFragment;
    /**
     * Holds the shared instance and is set only by getInstance, so calling the constructor
     * directly gives a separate view with its own presenter.
     */
    static WizardView wizardView;

    /**
     * Created once; later calls rebind the existing instance to the given activity.
     */
    public static WizardView getInstance(WizardActivityView activityView) {
        if (wizardView == null) {
            wizardView = new WizardViewImpl(activityView);
        } else {
            ((WizardViewImpl) wizardView).mActivity = activityView;
        }
        return wizardView;
    }

    public WizardViewImpl(WizardActivityView activity) {
        this.mActivity = activity;
        AppLog.logFeatureDebug(TAG, "OTTO_WIZARD_TESTS", "new WizardViewImpl()");
        // The presenter receives this view rather than the activity, so its callbacks pass through
        // the forwarding methods below and reach the activity bound at call time.
        mPresenter = new WizardPresenterImpl(this);
    }

    @Override
    public void onResume() {
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        mPresenter.onPause();
    }

    @Override
    public void loadWizardPages() {
        mPresenter.loadWizardPages();
    }

    @Override
    public void buttonPreviousClick(int viewPagerIndex) {
        mPresenter.buttonPreviousClick(viewPagerIndex);
    }

    @Override
    public void buttonNextClick(int viewPagerIndex) {
        mPresenter.buttonNextClick(viewPagerIndex);
    }

    // ------------------
    // Activity Methods
    // ------------------

    @Override
    public void changedSuccessfully() {
        mActivity.changedSuccessfully();
    }

    @Override
    public void startSessionFlurry() {
        mActivity.startSessionFlurry();
    }

    @Override
    public void endSessionFlurry() {
        mActivity.endSessionFlurry();
    }

    @Override
    public void registerFrontendSelected(String frontendSelected) {
        mActivity.registerFrontendSelected(frontendSelected);
    }

    @Override
    public void onLoadWizardPages(List<Page> onLoadPages) {
        mActivity.onLoadWizardPages(onLoadPages);
    }

    @Override
    public void setCurrentView(int viewPagerIndex) {
        mActivity.setCurrentView(viewPagerIndex);
    }

    @Override
    public void actionClick(WizardFragmentView currentFragment, int selectedIndexPage) {
        // Stored before actionButton runs, so the fragment that raised the click is already
        // recorded when the presenter handles it.
        this.mCurrentFragment = currentFragment;
        mPresenter.actionButton(selectedIndexPage);
    }

}
