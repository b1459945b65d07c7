/*
 * Bus event for a failed private home request. It holds the HTTP status and the challenge, if any.
 */
package br.com.bellalio.appstore.events;

public class RequestPrivateHomeErrorEvent {
    public final int statusCode;
    /**
     * The challenge the server sent for the sign-in; null when it sent none.
     */
    public final String challengeURL;

    /**
     * Used when the server sent no challenge, so challengeURL stays null.
     */
    public RequestPrivateHomeErrorEvent(int statusCode) {
        this(statusCode, null);
    }

    public RequestPrivateHomeErrorEvent(int statusCode, String challengeURL) {
        this.statusCode = statusCode;
        this.challengeURL = challengeURL;
    }
}
