/*
 * Reads a subscription's id, optional status and optional default card from JSON, turning the
 * status text into a STATUS constant by its exact name.
 */
package br.com.bellalio.appstore.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionBean implements Serializable {

	private static final long serialVersionUID = -5268397624996612010L;

	public long id;

	public STATUS subscriptionStatus;

	public CreditCardBean creditCardDefault;

	public SubscriptionBean(JSONObject objJson) throws JSONException {

		if (objJson == null) {
			return;
		}

		// id is required and throws JSONException when absent. Status and "cc" are read only if
		// present; otherwise their fields stay null.
		this.id = objJson.getLong("id");

		if (objJson.has("subscriptionStatus")) {
			this.subscriptionStatus = STATUS
					.getStatus(objJson.getString("subscriptionStatus"));
		}

		if (objJson.has("cc")) {
			JSONObject objCreditCard = objJson.getJSONObject("cc");
			this.creditCardDefault = new CreditCardBean(objCreditCard);
		}
	}

	public enum STATUS {

		DESCONHECIDO(-1), ASSINADO(0), PENDENTE(1), CANCELADO(2), TRIAL(3);

		public int value;

		private STATUS(int value) {
			this.value = value;
		}

		/**
		 * valueOf needs the exact constant name, case included, such as "TRIAL", and throws
		 * IllegalArgumentException for any other text.
		 */
		public static STATUS getStatus(String status) {
			return STATUS.valueOf(status);
		}
	}
}
