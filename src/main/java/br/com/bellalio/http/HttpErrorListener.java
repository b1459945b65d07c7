package br.com.bellalio.http;

/**
 * Interface para tratar erros da execução da requisição http
 * 
 */

public interface HttpErrorListener extends HttpResponseListener {

	/**
	 * Quando o servidor informar status 3xx
	 * */
	public void onRedirect(Object response);

	/**
	 * Quando o servidor informar status 4xx
	 * */
	public void onClientError(Object response);

	/**
	 * Quando o servidor informar status 5xx
	 * */
	public void onServerError(Object response);

}
