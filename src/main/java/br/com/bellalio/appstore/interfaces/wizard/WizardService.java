/*
 * Declares a single request to load the wizard pages.
 */
package br.com.bellalio.appstore.interfaces.wizard;

public interface WizardService {
    void loadWizardPages();
}
