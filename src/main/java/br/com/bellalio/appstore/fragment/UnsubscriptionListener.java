/*
 * Handles the outcome of the unsubscribe request by writing directly into
 * CancelSubscriptionFragment's mTask and mProgressDialog fields. On success it saves the returned
 * body through the home repository and finishes the activity with FINISH_MY_ACCOUNT. A null
 * response or a failed save falls through to onGenericError, which shows an error toast.
 */
package br.com.bellalio.appstore.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import org.apache.http.client.methods.HttpRequestBase;

public class UnsubscriptionListener implements HttpResponseListener {

	final CancelSubscriptionFragment fragment;

	public UnsubscriptionListener(CancelSubscriptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setThread(Thread thread) {

	}

	/**
	 * Stores the running request so the fragment's dialog cancel handler can cancel it.
	 */
	public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
		fragment.mTask = task;
	}

	@Override
	public void onSuccess(Object result) {

		fragment.mProgressDialog.dismiss();

		AppLog.logDebug(CancelSubscriptionFragment.TAG, "Assinatura cancelada com sucesso.");

		// This toast appears before the response is checked; if the save fails, onGenericError
		// follows with its own error toast.
		Toast.makeText(fragment.mActivity, R.string.appstore_toast_cancelSubscription_signatureSuccessfullyCanceled, Toast.LENGTH_SHORT).show();

		ServerResponse serverResponse = (ServerResponse) result;
		// The body is cast from the untyped result; only a non-null response whose body saveHome
		// accepts counts as success.
		if (serverResponse != null && AppStoreApplication.homeRepository().saveHome(serverResponse.body)) {
			// FINISH_MY_ACCOUNT is passed back to whichever activity started this one.
			fragment.mActivity.setResult(ResultCodes.FINISH_MY_ACCOUNT);
			fragment.mActivity.finish();
		} else {
			onGenericError(result);
		}

	}

	@Override
	public void onGenericError(Object result) {
		fragment.mProgressDialog.dismiss();

		// The body is logged only when a result exists, and the result is assumed to be a
		// ServerResponse.
		AppLog.logDebug(CancelSubscriptionFragment.TAG, "Erro ao cancelar a assinatura\n"+(result != null ? ((ServerResponse) result).body : null));
		Toast.makeText(fragment.mActivity,fragment.getString(R.string.appstore_toast_cancelSubscription_signatureCancelError), Toast.LENGTH_SHORT).show();
	}
}
