/*
 * Screen operations the about presenter drives: email and share choosers, redirects to Google
 * Play, terms or install prompt, terms visibility, and update progress and errors.
 */
package br.com.bellalio.appstore.interfaces.about;

import android.net.Uri;

public interface AboutView {

	void sendEmail(String email, String subject);

	void showChosserShare(String link, String appName);

	void redirectToGooglePlay(Uri uriPlay);

	void loadViewComponents();

	void redirectToTermsActivity();

	void redirectToPromptInstall(String path);

	void showTerms();

	void hideTerms();

	void dismissProgress();

	void showProgress();

	void progressIndeterminate(boolean b);

	void updateProgress(int percent);

	void showUpdateError(String err);

	void showViewUpdate();

	void hideViewUpdate();


}
