/*
 * Holds the SMS sign-in configuration. The SerializedName annotation ties the field to the
 * signInSMSConfig JSON key when Gson maps this bean, and the accessors read and replace that one
 * field.
 */
package br.com.bellalio.appstore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigurationBean implements Serializable {

	private static final long serialVersionUID = -742066301030854113L;

	@SerializedName("signInSMSConfig")
	SignInSMSConfigurationBean signInSMSConfig;

    public ConfigurationBean() {
	}

	public ConfigurationBean(SignInSMSConfigurationBean signInConfig) {
		this.signInSMSConfig = signInConfig;
	}

	public SignInSMSConfigurationBean getSignInConfig() {
		return signInSMSConfig;
	}

	public void setSignInConfig(SignInSMSConfigurationBean signInConfig) {
		this.signInSMSConfig = signInConfig;
	}
}
