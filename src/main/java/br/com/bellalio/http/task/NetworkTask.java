package br.com.bellalio.http.task;

import android.os.Message;

import org.apache.http.client.methods.HttpRequestBase;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.cache.HttpRequester;
import br.com.bellalio.http.callback2.ResponseHandler;
import br.com.bellalio.net.response.ServerResponse;

/**
 * Runs the blocking request off the main thread and hands the response to the ResponseHandler.
 */
public class NetworkTask implements Runnable {

	private static final String tag = NetworkTask.class.getSimpleName();
	
	private HttpRequestBase request;
	private HttpRequester client;
	private ResponseHandler responseHandler;

	public NetworkTask(HttpRequester client, ResponseHandler responseHandler, HttpRequestBase request) {
		this.request = request;
		this.client = client;
		this.responseHandler = responseHandler;
	}

	@Override
	public void run() {

		AppLog.logDebug(NetworkTask.tag,
				"HTTPFACADE_ - >>>>>>>>>>>>>>>> doInBackground() - PASSEI NA ASYNC DE ID: "
						+ " URL: " + request.getURI().toString());
		ServerResponse response = client.execute(request);
		Message msg = new Message();
		// The response is posted as is, even when null; ResponseHandler routes null to
		// onGenericError.
		msg.obj = response;
		
		responseHandler.sendMessage(msg);
	}

}
