/*
 * Configuration storage: loading, reading and saving a ConfigurationBean and reading the SMS
 * sign-in configuration.
 */
package br.com.bellalio.appstore.interfaces.configuration;

import br.com.bellalio.appstore.model.ConfigurationBean;
import br.com.bellalio.appstore.model.SignInSMSConfigurationBean;

public interface ConfigurationRepository {

	void loadConfiguration();

	ConfigurationBean getConfiguration();

	void saveConfiguration(ConfigurationBean configuration);

	SignInSMSConfigurationBean getSignInSMSConfiguration();
}
