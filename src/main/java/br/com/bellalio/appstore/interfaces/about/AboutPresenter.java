/*
 * Presenter actions for the about screen: share, email, terms, version checks, and callbacks
 * reporting an update download's progress and outcome.
 */
package br.com.bellalio.appstore.interfaces.about;

public interface AboutPresenter {

	void update();

	void share();

	void sendEmail();

	void termsUseRequested();

	void checkStatusVersionData();

	void shouldShowTerms();

	void updateReceiverFail(int errorCode);

	void updateReceiverSuccess(String path);

	void updateReceiverProgress(int progress);

	void updateReceiverCancelled();


}
