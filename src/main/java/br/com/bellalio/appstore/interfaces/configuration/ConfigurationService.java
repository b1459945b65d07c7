/*
 * Loads configuration and exposes the SMS sign-in part of it.
 */
package br.com.bellalio.appstore.interfaces.configuration;

import br.com.bellalio.appstore.model.SignInSMSConfigurationBean;

public interface ConfigurationService {

	void loadConfiguration();

	SignInSMSConfigurationBean getSignInSMSConfiguration();

}
