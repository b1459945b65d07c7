/*
 * Keeps the subscription details only as a string. It is empty when the object is null or has no
 * keys, so isValid only has to test for emptiness.
 */
package br.com.bellalio.appstore.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "subscriptionDetails" object of the home, kept as the JSON text the server sent.
 */
public class SubscriptionDetailsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String details;

	public SubscriptionDetailsBean() {
		this.details = "";
	}

	public SubscriptionDetailsBean(JSONObject objJson) throws JSONException {
		// An empty object such as {} has length 0 and is stored as an empty string, not as its
		// text.
		this.details = objJson != null && objJson.length() > 0 ? objJson.toString() : "";
	}

	/**
	 * Valid when the server sent any detail.
	 */
	public boolean isValid() {
		// details is set by both constructors and never null, so this cannot throw.
		return !details.isEmpty();
	}
}
