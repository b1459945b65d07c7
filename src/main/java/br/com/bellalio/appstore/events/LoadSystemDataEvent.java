/*
 * Bus event wrapping the SystemData object from the br.com.prinevo.msf library.
 */
package br.com.bellalio.appstore.events;

import br.com.prinevo.msf.api.SystemData;

public class LoadSystemDataEvent {
    private final SystemData systemData;

    public LoadSystemDataEvent(SystemData systemData) {
        this.systemData = systemData;
    }

    public SystemData getSystemData() {
        return systemData;
    }
}
