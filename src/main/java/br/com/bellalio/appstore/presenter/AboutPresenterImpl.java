/*
 * Mediates the About screen: the view calls in for the update check, terms, sharing, email and
 * updating, and AboutServiceImpl supplies the version data. update either sends the user to the
 * Play Store URL or starts an in-app download. The download's outcome comes back through the
 * updateReceiver callbacks, which drive the progress UI. Progress is shown as indeterminate until
 * the first progress callback switches it to a percentage. Success, failure and cancellation each
 * dismiss it.
 */
package br.com.bellalio.appstore.presenter;

import android.content.Context;
import android.net.Uri;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.about.AboutPresenter;
import br.com.bellalio.appstore.interfaces.about.AboutView;
import br.com.bellalio.appstore.service.AboutServiceImpl;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

/**
 * Responsável por gerenciar a comunicação entre a View e o Service
 * 
 *
 */
public class AboutPresenterImpl implements AboutPresenter {

	/** Tag utilizada no Debug. */
	private static final String mTag = AboutPresenterImpl.class.getSimpleName();

	/** Referência ao contexto da aplicação. */
	private final Context mContext;

	/** Referência da View da activity. */
	private final AboutView mViewAbout;

	/** Objeto utilizado na comunicação com a classe de serviço. */
	public AboutServiceImpl mAboutServiceImpl;

	/**
	 * Objeto construtor da classe
	 */
	public AboutPresenterImpl(final AboutView viewInstance) {
		// The application instance is used for string lookups, so the presenter holds no reference
		// to an activity context.
		this.mContext = AppStoreApplication.getInstance();
		this.mViewAbout = viewInstance;
		this.mAboutServiceImpl = new AboutServiceImpl();
	}

	@Override
	public void checkStatusVersionData() {
		if (mAboutServiceImpl.needToUpdateApplication()) {
			this.mViewAbout.showViewUpdate();
		} else {
			this.mViewAbout.hideViewUpdate();
		}
	}

	@Override
	public void termsUseRequested() {
		this.mViewAbout.redirectToTermsActivity();
	}

	@Override
	public void share() {
		String titleTextShare = this.mContext.getString(R.string.appstore_about_text_share);
		// The share text is formatted from a resource template with two arguments: the
		// carrier-specific app name and the share link string.
		String textShare = this.mContext.getString(R.string.appstore_button_textShare, AppStoreApplication.getInstance()
				.provideFrontendService().getAppNameWithCarrier(),
				AppStoreApplication.getInstance().getString(R.string.appstore_button_textShare_link));
		this.mViewAbout.showChosserShare(titleTextShare, textShare);
	}

	@Override
	public void update() {
		if (this.mAboutServiceImpl.shouldGetUpdatedAtPlayStore()) {
			this.mViewAbout.redirectToGooglePlay(Uri.parse(this.mAboutServiceImpl.getUrlUpdateApplication()));
		} else {
			// Stays indeterminate until updateReceiverProgress reports the first percentage.
			this.mViewAbout.progressIndeterminate(true);
			this.mViewAbout.showProgress();
			// The service takes the version code as a String, so the numeric code is converted
			// here.
			this.mAboutServiceImpl.startDownload(mAboutServiceImpl.getUrlUpdateApplication(), String.valueOf(mAboutServiceImpl.getVersionCodeUpateApplication()));
		}
	}

	@Override
	public void updateReceiverSuccess(String md5) {
		this.mViewAbout.dismissProgress();
		// A null argument still dismisses the progress, but skips the install prompt.
		if (md5 != null) {
			AppLog.logDebug(mTag, "Download terminado com sucesso e salvo no diretório: [" + md5 + " ]");
			this.mViewAbout.redirectToPromptInstall(md5);
		}
	}

	@Override
	public void updateReceiverFail(int code) {
		this.mViewAbout.dismissProgress();
		// The code is appended with no separator; for example, code 500 yields the default
		// download-error text followed directly by "500".
		this.mViewAbout.showUpdateError(this.getMessageFail(code) + String.valueOf(code));
	}

	/**
	 * Obtem a mensagem de erro apropriada
	 */
	private String getMessageFail(int code) {
		String messageFail;
		// Only 401 has a dedicated message; every other code gets the generic download error.
		if (code == 401) {
			messageFail = this.mContext.getString(R.string.appstore_toast_default_errorCode401);
		} else {
			messageFail = this.mContext.getString(R.string.appstore_toast_default_downloadError);
		}
		return messageFail;
	}

	@Override
	public void updateReceiverProgress(int percentage) {
		this.mViewAbout.progressIndeterminate(false);
		this.mViewAbout.updateProgress(percentage);
	}

	@Override
	public void updateReceiverCancelled() {
		this.mViewAbout.dismissProgress();
	}

	@Override
	public void sendEmail() {
		String textContact = this.mContext.getString(R.string.appstore_about_text_contact_email);
		String textSubject = this.mContext.getString(R.string.appstore_about_text_contact_subject);
		this.mViewAbout.sendEmail(textContact, textSubject);
	}

	@Override
	public void shouldShowTerms() {
		// Terms are hidden on every call; no condition is evaluated.
		this.mViewAbout.hideTerms();
	}

}
