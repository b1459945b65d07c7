/*
 * Builds one section record, either from a JSON object or from four explicit values, and reports
 * whether its alias is usable.
 */
package br.com.bellalio.appstore.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionBean implements Serializable {

	private static final long serialVersionUID = -1477100036939409512L;

	public String label;
	public String alias;
	public String type;
	public boolean defaultTab;

	/**
	 * label, key and type are required, and getString throws JSONException when any is absent.
	 * "default" falls back to false through optBoolean. A null object leaves every string null and
	 * defaultTab false.
	 */
	public SectionBean(JSONObject objJson) throws JSONException {

		if (objJson == null) {
			return;
		}

		this.label = objJson.getString("label");
		this.alias = objJson.getString("key");
		this.type = objJson.getString("type");
		this.defaultTab = objJson.optBoolean("default");
	}

	public SectionBean(String label, String alias, String type, boolean defaultTab) {

		this.label = label;
		this.alias = alias;
		this.type = type;
		this.defaultTab = defaultTab;
	}

	/**
	 * True only for a non-null, non-empty alias, so a bean built from a null object fails this
	 * check.
	 */
	public boolean hasValidAlias() {
		if (this.alias != null && !this.alias.isEmpty()) {
			return true;
		}
		return false;
	}
}
