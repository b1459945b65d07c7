/*
 * Holds the settings for one HTTP request, with defaults already in place: 30-second connection
 * and socket timeouts, redirects, cookies, keep-alive and retries on, UTF-8 encoding and debug
 * off. Only the two timeouts and the encoding have setters, so the other flags, the credentials
 * provider and the user agent always keep their defaults. AsyncHttpRequestManager builds a fresh
 * instance when it is given null.
 */
package br.com.bellalio.http;

import org.apache.http.client.CredentialsProvider;

/**
 * Classe para configurar a execução da requisição http.
 * 
 */

public class HttpRequestConfig {

	/**
	 * Timeouts are in milliseconds: 30 * 1000 = 30000 ms.
	 */
	private int connectionTimeout = 30 * 1000;// 30 segundos
	private int socketTimeout = 30 * 1000;// 30 segundos
	private boolean redirectEnabled = true;
	private boolean cookiesEnabled = true;
	private boolean keepAlive = true;
	private boolean retryEnabled = true;
	/**
	 * Null unless set elsewhere, since this class has no setter for it.
	 */
	private CredentialsProvider credentialsProvider;
	private String userAgent = null;
	private String encoding = "UTF-8";
	private boolean debugEnabled = false;

	public HttpRequestConfig() {

	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public boolean isRedirectEnabled() {
		return redirectEnabled;
	}

	public boolean isCookiesEnabled() {
		return cookiesEnabled;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public CredentialsProvider getCredentialsProvider() {
		return credentialsProvider;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

}
