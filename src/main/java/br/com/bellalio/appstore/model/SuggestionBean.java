/*
 * Collects a suggestion text, email, API level and subscription id, and turns them into a JSON
 * string with Gson.
 */
package br.com.bellalio.appstore.model;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SuggestionBean implements Serializable {

	private static final long serialVersionUID = -1689105879458742293L;

	private String msisdn;
	private String apiLevel;
	private String suggestion;
	private String email;

	/**
	 * The subscriptionId argument is stored in msisdn, so it appears in the JSON under that key.
	 */
	public SuggestionBean(String suggestion, String email, String apiLevel, String subscriptionId) {

        setSuggestion(suggestion);
        setEmail(email);
        setApiLevel(apiLevel);
        setMsisdn(subscriptionId);
    }

	public String getJson() {

        Type type = new TypeToken<SuggestionBean>() {}.getType();
		return new GsonBuilder().create().toJson(this, type);
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getApiLevel() {
		return apiLevel;
	}

	public void setApiLevel(String apiLevel) {
		this.apiLevel = apiLevel;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
}
