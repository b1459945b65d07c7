/*
 * Routes a ServerResponse that arrives by message to the listener's callbacks, chosen by status
 * code. Status 200, -1002 and -1003 go to onSuccess. Every other status goes to onGenericError,
 * unless the listener also implements HttpErrorListener, which gets a finer split.
 */
package br.com.bellalio.http.callback2;

import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.http.HttpErrorListener;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;

public class ResponseHandler extends Handler {

	private static final String tag = ResponseHandler.class.getSimpleName();
	private HttpResponseListener listener;

	public ResponseHandler(HttpResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message message) {

    	AppLog.logDebug(tag, "HTTPFACADE_ - >>>>>>>>>>>>>>>> onPostExecute() - PASSEI NA ASYNC DE ID: ");

		// A null object fails every non-null branch and reaches the final onGenericError call with
		// null.
		ServerResponse response = (ServerResponse) message.obj;

		// -1002 and -1003 are non-HTTP status codes that are also treated as success
		if (response != null && (response.statusCode == HttpURLConnection.HTTP_OK
				|| response.statusCode == -1002
				|| response.statusCode == -1003)) {
			this.listener.onSuccess(response);
		} else if (response != null && !(listener instanceof HttpErrorListener)) {
			listener.onGenericError(response);
		} else if (response != null && listener instanceof HttpErrorListener) {
			HttpErrorListener errorListener = (HttpErrorListener) listener;
			// For an HttpErrorListener, 300–399 go to onRedirect and 400–499 go to onClientError.
			// Everything else, for example 500 and also 204, falls through to onServerError.
			if (response.statusCode >= HttpURLConnection.HTTP_MULT_CHOICE
					&& response.statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
				errorListener.onRedirect(response);
			} else if (response.statusCode >= HttpURLConnection.HTTP_BAD_REQUEST && response.statusCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
				errorListener.onClientError(response);
			} else {
				errorListener.onServerError(response);
			}
		} else {
			listener.onGenericError(response);
		}
	}
}
