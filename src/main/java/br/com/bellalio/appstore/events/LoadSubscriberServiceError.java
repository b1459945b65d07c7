/*
 * Event that carries the error message of a subscriber service error. The message is final.
 */
package br.com.bellalio.appstore.events;

public class LoadSubscriberServiceError {

	private final String messageError;

	public LoadSubscriberServiceError(String messageError) {
		this.messageError = messageError;
	}

	public String getMessageError() {
		return messageError;
	}
}
