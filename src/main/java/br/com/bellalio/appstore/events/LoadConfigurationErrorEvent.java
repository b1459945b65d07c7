/*
 * Bus event for a failed configuration load, with its message.
 */
package br.com.bellalio.appstore.events;

public class LoadConfigurationErrorEvent {
    public final String message;

    public LoadConfigurationErrorEvent(String message) {
        this.message = message;
    }
}
