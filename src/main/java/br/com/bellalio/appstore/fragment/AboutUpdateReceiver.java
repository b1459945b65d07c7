/*
 * Receives the download library's broadcasts and turns each one into a call on the shared
 * AboutPresenterImpl: success with the file path, failure with a response code, progress with a
 * value, or cancellation. Only broadcasts whose developerPayload extra equals this app's package
 * name are acted on, so downloads that another package started are ignored.
 */
package br.com.bellalio.appstore.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.presenter.AboutPresenterImpl;
import br.com.bellalio.log.AppLog;

public class AboutUpdateReceiver extends BroadcastReceiver {

	final AboutFragment fragment;
	/**
	 * Used only to read this app's package name for the payload check.
	 */
	private final Context mContext = AppStoreApplication.getInstance();
	private final AboutPresenterImpl mAboutPresenterImpl;

	public AboutUpdateReceiver(AboutFragment fragment, AboutPresenterImpl aboutPresenterImpl) {
		this.fragment = fragment;
		this.mAboutPresenterImpl = aboutPresenterImpl;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String developerPayLoad=intent.getStringExtra("developerPayload");

		// Any other payload value skips every branch and does nothing.
		if (developerPayLoad.equals(mContext.getPackageName())) {
			if (intent.getAction().equals("br.com.mcare.donwloadlib.action.download.sucess")) {

				// The pathDirectory extra carries the location of the downloaded file.
				mAboutPresenterImpl.updateReceiverSuccess(intent
						.getStringExtra("pathDirectory"));

			} else if (intent.getAction().equals("br.com.mcare.donwloadlib.action.download.fail")) {

				// A missing responseCode extra reaches the presenter as -1.
				int error = intent.getIntExtra("responseCode", -1);

				AppLog.logDebug(AboutFragment.mTag, "Erro ao executar o download: [" + error + " ]");

				mAboutPresenterImpl.updateReceiverFail(error);


			} else if (intent.getAction().equals("br.com.mcare.donwloadlib.action.download.progress")) {

				// A missing progressStatus extra is forwarded as -1 without being clamped.
				int progress = intent.getIntExtra("progressStatus", -1);

				AppLog.logDebug(AboutFragment.mTag, "Download Progress = " + progress + "%");

				mAboutPresenterImpl.updateReceiverProgress(progress);

			} else if (intent.getAction().equals("br.com.mcare.donwloadlib.action.download.cancelled")) {

				AppLog.logDebug(AboutFragment.mTag, "Download Cancelado");

				mAboutPresenterImpl.updateReceiverCancelled();

			}
		}
	}
}
