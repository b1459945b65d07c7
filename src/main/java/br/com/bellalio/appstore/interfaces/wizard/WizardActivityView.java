/*
 * Declares the wizard activity's view actions: page position, analytics sessions, loaded pages and
 * the selected frontend.
 */
package br.com.bellalio.appstore.interfaces.wizard;

import br.com.bellalio.appstore.model.Page;

import java.util.List;

public interface WizardActivityView {

    void setCurrentView(int position);

    void endSessionFlurry();

    void startSessionFlurry();

    void changedSuccessfully();

    /**
     * Receives the Page list once wizard pages have loaded.
     */
    void onLoadWizardPages(List<Page> pages);

    void registerFrontendSelected(String selectedFrontend);
}
