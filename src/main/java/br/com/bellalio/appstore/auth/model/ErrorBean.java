/*
 * Error part of a server message, read leniently from JSON with no required keys.
 */
package br.com.bellalio.appstore.auth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "error" object of a server message. The code is a number (a wait in ms on SMS resend).
 */
public class ErrorBean {

	public String description;

	public long code;

	public ErrorBean(JSONObject json) throws JSONException {
		// A null json leaves description null and code 0. A missing key gives an empty description
		// or a code of 0.
		if (json != null) {
			description = json.optString("description");
			code = json.optLong("code");
		}
	}
}
