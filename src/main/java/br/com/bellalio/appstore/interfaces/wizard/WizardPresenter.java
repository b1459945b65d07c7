/*
 * Declares the wizard presenter: page navigation and action buttons by position, page loading,
 * lifecycle resume and pause, and handlers for frontend-change and pages-loaded events.
 */
package br.com.bellalio.appstore.interfaces.wizard;

import br.com.bellalio.appstore.events.FrontendChangeEvent;
import br.com.bellalio.appstore.events.LoadWizardPagesSuccessfullyEvent;

public interface WizardPresenter {

    void buttonNextClick(int position);

    void buttonPreviousClick(int position);

    void loadWizardPages();

    void onResume();

    void onPause();

    void actionButton(int position);

    /**
     * Takes the FrontendChangeEvent from a frontend switch.
     */
    void onFrontendChanged(final FrontendChangeEvent event);

    /**
     * Takes the LoadWizardPagesSuccessfullyEvent once pages are loaded.
     */
    void onLoadWizardPagesSuccessfully(final LoadWizardPagesSuccessfullyEvent event);
}
