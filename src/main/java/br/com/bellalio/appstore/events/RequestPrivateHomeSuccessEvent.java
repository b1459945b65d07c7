/*
 * Event for a successful private home request. A public final field tells whether a vertical was
 * selected.
 */
package br.com.bellalio.appstore.events;

public class RequestPrivateHomeSuccessEvent {
    public final boolean hasVerticalSelected;

    public RequestPrivateHomeSuccessEvent(boolean hasVerticalSelected) {
        this.hasVerticalSelected = hasVerticalSelected;
    }
}
