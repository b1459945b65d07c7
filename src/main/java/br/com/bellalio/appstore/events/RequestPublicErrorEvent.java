/*
 * Bus event for a failed public request, with its HTTP status code.
 */
package br.com.bellalio.appstore.events;

public class RequestPublicErrorEvent {
    public final int statusCode;

    public RequestPublicErrorEvent(int statusCode) {
        this.statusCode = statusCode;
    }
}
