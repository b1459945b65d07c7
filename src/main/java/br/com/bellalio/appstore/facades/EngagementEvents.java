/*
 * Fixed set of engagement event names. Callers pass the enum, and toString yields the wire name.
 */
package br.com.bellalio.appstore.facades;

/**
 * Engagement (Apptentive) events. toString() is the name sent to the SDK.
 */
public enum EngagementEvents {
    EVENT_STARTUP("init"),
    INSTALL_SUCCESS("install_success"),
    DOWNLOAD_SUCCESS("download_success");

    private final String eventName;

    EngagementEvents(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Overridden so string concatenation and SDK calls get the event name, not the constant name.
     */
    @Override
    public String toString() {
        return eventName;
    }
}
