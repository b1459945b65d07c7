/*
 * Callback run when the user taps retry in the error dialog.
 */
package br.com.bellalio.appstore.credcard;

/**
 * Retry action of the credit-card error dialog (DialogErrorHandler).
 */
public interface ErrorHandlerClickListener {

	void onButtonClick();
}
