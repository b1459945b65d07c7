/*
 * Wraps a promotion bean and a details bean read from the subscriptionPromo and
 * subscriptionDetails objects. Its getters hand back a fresh default bean instead of a null or
 * invalid one, so callers get a non-null result.
 */
package br.com.bellalio.appstore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionInfoBean implements Serializable {

	private static final long serialVersionUID = 303186579144474864L;

	@SerializedName("subscriptionPromo")
	public SubscriptionPromoBean subscriptionPromoBean;

	@SerializedName("subscriptionDetails")
	public SubscriptionDetailsBean subscriptionDetailsBean;

    public SubscriptionInfoBean(JSONObject objJson) throws JSONException {

        if (objJson == null) {
            return;
        }

        // Both keys are required: getJSONObject throws JSONException if either is missing or not
        // an object, so a non-null object always sets both fields.
        this.subscriptionPromoBean = new SubscriptionPromoBean(objJson.getJSONObject("subscriptionPromo"));
        this.subscriptionDetailsBean = new SubscriptionDetailsBean(objJson.getJSONObject("subscriptionDetails"));
    }

    /**
     * A promo with an empty title or message is replaced by new SubscriptionPromoBean(), whose
     * empty strings still fail isValid.
     */
    public SubscriptionPromoBean getSubscriptionPromoBean() {
        if (this.subscriptionPromoBean != null && this.subscriptionPromoBean.isValid()) {
            return this.subscriptionPromoBean;
        }
        return new SubscriptionPromoBean();
    }

    public SubscriptionDetailsBean getSubscriptionDetailsBean() {
        if (this.subscriptionDetailsBean != null && this.subscriptionDetailsBean.isValid()) {
            return this.subscriptionDetailsBean;
        }
        return new SubscriptionDetailsBean();
    }

    /**
     * Checks only that both beans exist, not their own isValid. Construction from a null object
     * leaves both null and yields false.
     */
    public boolean isValid() {

        if (this.subscriptionPromoBean != null && this.subscriptionDetailsBean != null) {
            return true;
        }
        return false;
    }
}
