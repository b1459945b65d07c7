/*
 * Event that describes an SMS request error as dialog data: whether the dialog can be cancelled, a
 * listener type code, and the title, message and button texts.
 */
package br.com.bellalio.appstore.events;

public class RequestSmsErrorEvent {
    public final boolean cancelable;
    public final int dialogClickListenerType;
    public final String dialogButtonText;
    public final String dialogMessage;
    public final String dialogTitle;

    /**
     * The varargs must hold at least three strings, in the order title, message, button text.
     * Fewer throws ArrayIndexOutOfBoundsException, and any extra strings are ignored.
     */
    public RequestSmsErrorEvent(boolean cancelable, int dialogClickListenerType, String... views) {
        this.cancelable = cancelable;
        this.dialogClickListenerType = dialogClickListenerType;
        this.dialogTitle = views[0];
        this.dialogMessage = views[1];
        this.dialogButtonText = views[2];
    }
}
