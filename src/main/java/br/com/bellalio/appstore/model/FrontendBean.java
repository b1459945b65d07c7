/*
 * Describes one subscription offer read from JSON. The constructor copies six string fields with
 * optString, and hasBasicValues tells whether any of them is non-empty. setPrice builds a display
 * price from a currency prefix and the fee. The public key constants name the JSON keys the
 * constructor reads.
 */
package br.com.bellalio.appstore.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class FrontendBean implements Serializable {

	private static final long serialVersionUID = 1625071318894433351L;

	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String NAME = "name";
	public static final String SUBSCRIPTION_FEE = "subscriptionFee";
	public static final String SUBSCRIPTION_PERIOD = "subscriptionPeriod";
	public static final String TRIAL_PERIOD = "trialPeriod";
	private String id;
	private String type;
	private String name;
	private String subscriptionFee;
	private String subscriptionPeriod;
	private String trialPeriod;
	private String price;

	public FrontendBean() {

	}

	public FrontendBean(JSONObject json) {
		// A missing key becomes an empty string, and a null object leaves every field null.
		if (json != null) {
			id = json.optString(ID);
			name = json.optString(NAME);
			subscriptionFee = json.optString(SUBSCRIPTION_FEE);
			subscriptionPeriod = json.optString(SUBSCRIPTION_PERIOD);
			trialPeriod = json.optString(TRIAL_PERIOD);
			type = json.optString(TYPE);
		}
	}
	
	
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getSubscriptionFee() {
		return subscriptionFee;
	}

	public String getSubscriptionPeriod() {
		return subscriptionPeriod;
	}

	public String getTrialPeriod() {
		return trialPeriod;
	}
	
	public boolean hasBasicValues() {
		
		// Returns true when at least one field is non-empty, so an offer with only a name still
		// counts. TextUtils.isEmpty treats null and empty alike.
		return !TextUtils.isEmpty(id) ||
			   !TextUtils.isEmpty(name) ||
			   !TextUtils.isEmpty(subscriptionFee) ||
			   !TextUtils.isEmpty(subscriptionPeriod) ||
			   !TextUtils.isEmpty(trialPeriod) ||
			   !TextUtils.isEmpty(type);			   			   
	}

	/**
	 * price is not read by the JSON constructor and stays null until this runs. With currency BRL
	 * and fee 9.90 the result is "BRL 9.90". A null currency or fee is written as the text null.
	 */
	public void setPrice(String currency) {
		this.price = currency + " "+ this.subscriptionFee;
	}
	
	public String getPrice() {
		return this.price;
	}
	
	public boolean hasTrialPeriod() {
		
		// A trial period counts only when it is non-null and non-empty. A string of only
		// whitespace counts as present.
		if (this.trialPeriod !=null && !this.trialPeriod.equals("")) {
			
			return true;
			
		}
		
		return false;
	}

}
