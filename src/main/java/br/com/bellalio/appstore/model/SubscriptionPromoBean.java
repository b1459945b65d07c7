/*
 * Carries a promotion title and message, either empty by default or read from JSON, and counts as
 * valid only when both are non-empty.
 */
package br.com.bellalio.appstore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class SubscriptionPromoBean implements Serializable {

	private static final long serialVersionUID = -4888800457806726857L;

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    /**
     * Uses empty strings, not null, so the getters never return null here, yet isValid is false.
     */
    public SubscriptionPromoBean() {
        this.title = "";
        this.message = "";
    }

    /**
     * optString gives an empty string for a missing key, so any missing field makes the bean
     * invalid. A null object leaves both fields null.
     */
    public SubscriptionPromoBean(JSONObject objJson) {

        if (objJson == null) {
            return;
        }

        this.title = objJson.optString("title");
        this.message = objJson.optString("message");
    }

    public boolean isValid() {

        if (this.title != null && !this.title.isEmpty() && this.message != null && !this.message.isEmpty()) {
            return true;
        }
        return false;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }
}
