/*
 * Links an HttpRequester to a ResponseHandler through an AsyncTask. The request executes in
 * doInBackground, and onPostExecute wraps the returned ServerResponse in a Message for the handler
 * to route.
 */
package br.com.bellalio.http.task;

import android.os.AsyncTask;
import android.os.Message;

import org.apache.http.client.methods.HttpRequestBase;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.cache.HttpRequester;
import br.com.bellalio.http.callback2.ResponseHandler;
import br.com.bellalio.net.response.ServerResponse;

/**
 * Runs the blocking request off the main thread and hands the response to the ResponseHandler.
 * A cancelled task hands over nothing.
 */
public class NetworkTask extends AsyncTask<HttpRequestBase, Void, ServerResponse> {

	private static final String tag = NetworkTask.class.getSimpleName();
	
	private HttpRequester client;
	private ResponseHandler responseHandler;

	public NetworkTask(HttpRequester client, ResponseHandler responseHandler) {
		this.client = client;
		this.responseHandler = responseHandler;
	}

	@Override
	protected ServerResponse doInBackground(HttpRequestBase... request) {

		AppLog.logDebug(NetworkTask.tag,
				"HTTPFACADE_ - >>>>>>>>>>>>>>>> doInBackground() - PASSEI NA ASYNC DE ID: "
						+ " URL: " + request[0].getURI().toString());
		// Only the first request passed to execute is used; a call with no requests throws on
		// request[0].
		return client.execute(request[0]);
	}

	@Override
	protected void onPostExecute(ServerResponse response) {
		// A null response is posted unchanged, and ResponseHandler routes it to onGenericError.
		Message msg = new Message();
		msg.obj = response;
		
		responseHandler.sendMessage(msg);
	}

}
