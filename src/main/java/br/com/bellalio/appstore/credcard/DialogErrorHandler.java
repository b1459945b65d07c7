/*
 * Reacts to a failed HTTP request by showing a retry dialog. onGenericError casts the result to
 * ServerResponse, picks a message from the status code or the JSON body, and shows it through
 * DialogHelper. The dialog button dismisses the dialog and calls the ErrorHandlerClickListener
 * given to the constructor, so any retry happens in that listener. The success, thread and task
 * callbacks do nothing.
 */
package br.com.bellalio.appstore.credcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.model.MessageBean;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.cache.keys.DialogHelper;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.splunk.mint.Mint;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe que irá tratar a resposta negativa do servidor.
 * 
 * <p>
 * Caso ocorra algum erro no servidor será mostrado um dialog simples.
 * 
 */
public class DialogErrorHandler implements HttpResponseListener {

	private static final String TAG = DialogErrorHandler.class.getSimpleName();

	private Activity mActivity;
	ErrorHandlerClickListener mListener;

	public DialogErrorHandler(Activity activity,
			ErrorHandlerClickListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
	}

	@Override
	public void onSuccess(Object result) {
		// Sem implementacao.
	}

	@Override
	public void onGenericError(Object result) {
		ServerResponse response = (ServerResponse) result;

		// With a null response the code stays -2, which falls into the generic-message branch.
		int statusCode = -2;

		if (response != null) {
			statusCode = response.statusCode;
		}

		String errorMessage;

		// Only status -1001 selects the no-connection string. Every other code starts from the
		// generic string, which the server's message may replace.
		if (statusCode == -1001) {
			errorMessage = mActivity
					.getString(R.string.appstore_creditCard_dialogNoConnection);
		} else {
			errorMessage = mActivity
					.getString(R.string.appstore_creditCard_dialogGenericError);

			try {
				if (response != null && response.body != null) {
					MessageBean bean = new MessageBean(new JSONObject(
							response.body));

					// A missing or empty errorMessage in the body keeps the generic text.
					// Malformed JSON is logged and keeps it too.
					if (bean != null && !TextUtils.isEmpty(bean.errorMessage)) {
						errorMessage = bean.errorMessage;
					}
				}

			} catch (JSONException e) {
				AppLog.logDebug(TAG, "Erro ao recuperar a mensagem de erro.");
				Mint.logException(new AppStoreException(
						"Erro ao executar o parse do json: ", e));
			}
		}

		myDialog = DialogHelper.showDialog(mActivity, "Atenção", errorMessage,
				"Tentar Novamente", true, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// myDialog is read only when the button is clicked, after showDialog's
						// return value has been stored in the field.
						myDialog.dismiss();

						mListener.onButtonClick();
					}
				});

	}

	@Override
	public void setThread(Thread thread) {
		// Sem implementacao.
	}

	public void setTask(
			AsyncTask<HttpRequestBase, Void, ServerResponse> httpRequestTask) {
		// Sem implementacao.
	}

	AlertDialog myDialog;
}
