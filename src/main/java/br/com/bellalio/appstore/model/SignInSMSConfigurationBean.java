/*
 * Holds the prefix and suffix of the SMS sign-in text, which Gson maps from smsAuthorizationPrefix
 * and smsAuthorizationSuffix.
 */
package br.com.bellalio.appstore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignInSMSConfigurationBean implements Serializable {

	private static final long serialVersionUID = -5576248323382462577L;

	@SerializedName("smsAuthorizationPrefix")
	private String smsAuthorizationPrefix;

	@SerializedName("smsAuthorizationSuffix")
	private String smsAuthorizationSuffix;

    /**
     * Leaves both parts null until Gson fills them, so getPrefix and getSuffix return null for any
     * key missing from the JSON.
     */
    public SignInSMSConfigurationBean() {
    }
    public SignInSMSConfigurationBean(String prefix, String suffix) {
        this.smsAuthorizationPrefix = prefix;
        this.smsAuthorizationSuffix = suffix;
    }

	public String getPrefix() {
		return this.smsAuthorizationPrefix;
	}

	public String getSuffix() {
		return this.smsAuthorizationSuffix;
	}
}
