/*
 * Groups subscription offers that share a currency and country. parse fills the group's fields
 * from JSON and builds a FrontendBean for each element of frontends. It stamps each offer with the
 * group's currency and stores it in frontendsMap under its type. isValid, the getters and the
 * double opt-in checks then read that state. parse changes this instance and returns it, so the
 * call can be chained after the constructor.
 */
package br.com.bellalio.appstore.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrontendGroupBean {

	private static final String doubleOptIn_Dialog = "DIALOG";
	private static final String doubleOptIn_Sms = "SMS";
	public String name;
	public String id;
	public String currency;
	public String countryCode;
	public String doubleOptIn;
	public Map<String, FrontendBean> frontendsMap;

	public FrontendGroupBean() {
		// The map exists from construction, so getFrontendById and isValid can iterate it before
		// parse runs, or without it.
		this.frontendsMap = new HashMap<String, FrontendBean>();
	}

	public FrontendGroupBean parse(JSONObject json) {

		if (json != null) {
			this.name = json.optString("name");
			this.id = json.optString("id");
			this.currency = json.optString("currency");
			this.countryCode = json.optString("countryCode");
			this.doubleOptIn = json.optString("doubleOptIn");
			JSONArray frontendsArray = json.optJSONArray("frontends");

			if (frontendsArray != null && frontendsArray.length() > 0) {

				for (int i = 0; i < frontendsArray.length(); i++) {

					// optJSONObject gives null for an element that is not an object. FrontendBean
					// then keeps null fields, so hasBasicValues rejects it.
					FrontendBean frontend = new FrontendBean(frontendsArray
							.optJSONObject(i));
					// The price is set before the validity check, so every stored offer carries
					// the group currency plus its fee.
					frontend.setPrice(this.currency);

					if (frontend.hasBasicValues()) {
						// Offers are keyed by type. If two offers share a type, only the later one
						// is kept, and offers with an empty type share the key "".
						this.frontendsMap.put(frontend.getType(), frontend);
					}
				}
			}
		}

		return this;
	}

	public boolean isValid() {

		// After parse, name and id come from optString and are never null, so validity then comes
		// down to at least one stored offer.
		if (this.frontendsMap!=null && this.frontendsMap.size()>0 && name != null && id != null) {
			return true;
		}
		return false;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCountryCode() {
		// The code is upper-cased on each call. Before parse it is null, and the method returns an
		// empty string.
		if (countryCode != null) {
			return countryCode.toUpperCase();
		}
		return "";
	}

	public Map<String, FrontendBean> getFrontendsMap() {
		return this.frontendsMap;
	}

	public FrontendBean getFrontendById(String frontendId) {

		// A linear scan over the map's values. getId is non-null for offers built from JSON, so a
		// null frontendId finds nothing and the method returns null.
		for (FrontendBean frontendBean : frontendsMap.values()) {

			if (frontendBean.getId().equals(frontendId)) {
				return frontendBean;
			}
		}

		return null;

	}

	public boolean isDoubleOptInDialog() {
		// The comparison ignores case. Calling equalsIgnoreCase on the constant means a null
		// doubleOptIn simply gives false.
		return doubleOptIn_Dialog.equalsIgnoreCase(this.doubleOptIn);
	}
	
	public boolean isDoubleOptInSms() {
		return doubleOptIn_Sms.equalsIgnoreCase(this.doubleOptIn);		
	}
	
	
}
