package br.com.bellalio.appstore.interfaces.wizard;

/**
 * Joins WizardActivityView and WizardFragmentView, adding navigation, lifecycle and loading calls.
 */
public interface WizardView extends WizardActivityView, WizardFragmentView{

    void buttonNextClick(int position);

    void buttonPreviousClick(int position);

    void onResume();

    void onPause();

    /**
     * Takes the fragment view that was clicked and an int state.
     */
    void actionClick(WizardFragmentView view, int state);

    void loadWizardPages();
}
