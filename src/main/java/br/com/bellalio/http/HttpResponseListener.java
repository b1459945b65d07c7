package br.com.bellalio.http;

import android.os.AsyncTask;

import br.com.bellalio.net.response.ServerResponse;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 
 * Interface para tratar sucesso e falhas da execução de uma requisição http
 *
 */

public interface HttpResponseListener {

	/**
	 * Quando o servidor informar status 2xx
	 * */
	public void onSuccess(Object response);

	/**
	 * Quando ocorrer algum erro diferente de conexão (Exemplo: Get de URL null)
	 * */
	public void onGenericError(Object response);

	/**
	 * Called with the worker thread before start() is invoked on it.
	 */
	public void setThread(Thread thread);

	/**
	 * Called with the task that runs the request before it starts; a cancelled task delivers no
	 * response.
	 */
	public default void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
	}

}
