/*
 * Empty marker event posted on the bus when a polling request fails.
 */
package br.com.prinevo.polling.event;

public class OnRequestPollingError {
    public OnRequestPollingError() {
    }
}
