package br.com.bellalio.http;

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

}
