/*
 * Bus event carrying the configuration bean loaded successfully, handed over as given with no
 * copy.
 */
package br.com.bellalio.appstore.events;

import br.com.bellalio.appstore.model.ConfigurationBean;

public class LoadConfigurationSuccessEvent {
    private final ConfigurationBean configuration;

    public LoadConfigurationSuccessEvent(ConfigurationBean configuration) {
        this.configuration = configuration;
    }

    public ConfigurationBean getConfiguration() {
        return configuration;
    }
}
