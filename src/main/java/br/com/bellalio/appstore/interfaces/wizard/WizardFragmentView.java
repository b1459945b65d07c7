/*
 * Declares no members; it serves as a marker type for wizard fragment views.
 */
package br.com.bellalio.appstore.interfaces.wizard;

public interface WizardFragmentView {

}
