package br.com.bellalio.appstore.auth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model object for error messages.
 */
public class MessageBean {

	public final static String MESSAGE_TYPE_USER = "USER";
	public final static String MESSAGE_TYPE_SYSTEM = "SYSTEM";

	/** The error. */
	public ErrorBean error;

	/** The type. */
	public String type;

	/**
	 * Instantiates a new message bean.
	 * 
	 * @param json
	 *            the json
	 * @throws JSONException
	 *             the JSON exception
	 */
	public MessageBean(JSONObject json) throws JSONException {
		if (json != null) {
			// Throws JSONException if "type" is missing; "error" is optional. A null json leaves
			// both fields null.
			type = json.getString("type");
			if (json.has("error"))
				error = new ErrorBean(json.getJSONObject("error"));
		}
	}

	/**
	 * Parses a message bean from a JSON string; returns null if it is null or invalid.
	 */
	public static MessageBean parseMessageBean(String json) {
		// Null input, malformed JSON or a missing "type" all return null; the exception is not
		// passed on.
		MessageBean messageBean = null;
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				messageBean = new MessageBean(jsonObj);
			} catch (JSONException e) {

			}
		}
		return messageBean;
	}
}
