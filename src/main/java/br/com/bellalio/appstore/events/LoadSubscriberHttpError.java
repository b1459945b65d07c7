/*
 * Event that carries the error message of a failed subscriber HTTP request. The message is fixed
 * at construction.
 */
package br.com.bellalio.appstore.events;

public class LoadSubscriberHttpError {

	private final String messageError;

	public LoadSubscriberHttpError(String messageError) {
		super();
		this.messageError = messageError;
	}

	public String getMessageError() {
		return messageError;
	}
}
