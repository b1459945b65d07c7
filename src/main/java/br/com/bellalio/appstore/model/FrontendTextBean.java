/*
 * Holds the eleven texts a frontend type shows in the wizard, subscription and splash screens,
 * filled either field by field or from a JSON object, with no setters afterwards. isValid is the
 * gate: it is true only when no text is null or empty, and the JSON constructor turns every absent
 * key into an empty string, so one missing key is enough to fail it. The getters return the stored
 * values as they are, so they yield usable text only once isValid has returned true.
 */
package br.com.bellalio.appstore.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Wizard, subscription and splash texts of one frontend type. From JSON, the keys are the field
 * names.
 */
public class FrontendTextBean {

	private String wizardTitle;
	private String wizardDescription;
	private String wizardSelectionTitle;
	private String wizardSelectionDescription;
	private String subscriptionTitle;
	private String subscriptionDescription;
	private String subscriptionDescriptionWithoutTrial;
	private String subscriptionButtonSubscribe;
	private String subscriptionButtonSubscribeWithoutTrial;
	private String subscriptionSuccessFooter;
	private String splashMessage;

	/**
	 * Stores every argument as given, without checks; isValid decides afterwards whether the set
	 * is usable.
	 */
	public FrontendTextBean(String wizardTitle, String wizardDescription, String wizardSelectionTitle,
			String wizardSelectionDescription, String subscriptionTitle, String subscriptionDescription,
			String subscriptionDescriptionWithoutTrial, String subscriptionButtonSubscribe,
			String subscriptionButtonSubscribeWithoutTrial, String subscriptionSuccessFooter,
			String splashMessage) {
		this.wizardTitle = wizardTitle;
		this.wizardDescription = wizardDescription;
		this.wizardSelectionTitle = wizardSelectionTitle;
		this.wizardSelectionDescription = wizardSelectionDescription;
		this.subscriptionTitle = subscriptionTitle;
		this.subscriptionDescription = subscriptionDescription;
		this.subscriptionDescriptionWithoutTrial = subscriptionDescriptionWithoutTrial;
		this.subscriptionButtonSubscribe = subscriptionButtonSubscribe;
		this.subscriptionButtonSubscribeWithoutTrial = subscriptionButtonSubscribeWithoutTrial;
		this.subscriptionSuccessFooter = subscriptionSuccessFooter;
		this.splashMessage = splashMessage;
	}

	/**
	 * A null object leaves every text null, so the bean is not valid.
	 */
	public FrontendTextBean(JSONObject data) {
		// Each key uses optString with no fallback, so a missing key reads as an empty string,
		// never null; {"wizardTitle":"Hi"} sets wizardTitle to "Hi" and leaves the other ten
		// empty.
		if (data != null) {
			wizardTitle = data.optString("wizardTitle");
			wizardDescription = data.optString("wizardDescription");
			wizardSelectionTitle = data.optString("wizardSelectionTitle");
			wizardSelectionDescription = data.optString("wizardSelectionDescription");
			subscriptionTitle = data.optString("subscriptionTitle");
			subscriptionDescription = data.optString("subscriptionDescription");
			subscriptionDescriptionWithoutTrial = data.optString("subscriptionDescriptionWithoutTrial");
			subscriptionButtonSubscribe = data.optString("subscriptionButtonSubscribe");
			subscriptionButtonSubscribeWithoutTrial = data.optString("subscriptionButtonSubscribeWithoutTrial");
			subscriptionSuccessFooter = data.optString("subscriptionSuccessFooter");
			splashMessage = data.optString("splashMessage");
		}
	}

	/**
	 * Valid only with every text filled.
	 */
	public boolean isValid() {
		// TextUtils.isEmpty is true for both null and "", so texts left null by a null object and
		// texts left empty by missing keys fail alike; the && chain stops at the first empty text.
		return !TextUtils.isEmpty(wizardTitle) && !TextUtils.isEmpty(wizardDescription)
				&& !TextUtils.isEmpty(wizardSelectionTitle) && !TextUtils.isEmpty(wizardSelectionDescription)
				&& !TextUtils.isEmpty(subscriptionTitle) && !TextUtils.isEmpty(subscriptionDescription)
				&& !TextUtils.isEmpty(subscriptionDescriptionWithoutTrial)
				&& !TextUtils.isEmpty(subscriptionButtonSubscribe)
				&& !TextUtils.isEmpty(subscriptionButtonSubscribeWithoutTrial)
				&& !TextUtils.isEmpty(subscriptionSuccessFooter) && !TextUtils.isEmpty(splashMessage);
	}

	/**
	 * Returns the text as stored, which may be null or empty unless isValid is true; the same
	 * holds for every getter below.
	 */
	public String getWizardTitle() {
		return wizardTitle;
	}

	public String getWizardDescription() {
		return wizardDescription;
	}

	public String getWizardSelectionTitle() {
		return wizardSelectionTitle;
	}

	public String getWizardSelectionDescription() {
		return wizardSelectionDescription;
	}

	public String getSubscriptionTitle() {
		return subscriptionTitle;
	}

	public String getSubscriptionDescription() {
		return subscriptionDescription;
	}

	public String getSubscriptionDescriptionWithoutTrial() {
		return subscriptionDescriptionWithoutTrial;
	}

	public String getSubscriptionButtonSubscribe() {
		return subscriptionButtonSubscribe;
	}

	public String getSubscriptionButtonSubscribeWithoutTrial() {
		return subscriptionButtonSubscribeWithoutTrial;
	}

	public String getSubscriptionSuccessFooter() {
		return subscriptionSuccessFooter;
	}

	public String getSplashMessage() {
		return splashMessage;
	}
}
