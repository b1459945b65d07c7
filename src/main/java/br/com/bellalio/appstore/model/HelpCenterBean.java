/*
 * Turns a JSON array of report-error options into an ordered list of immutable option and code
 * pairs. The list is built once in the constructor and read through getListItem, and the bean and
 * its items are Serializable so the whole list serializes with it.
 */
package br.com.bellalio.appstore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report-error options: a JSON array of {"option": text shown, "code": code sent}.
 */
public class HelpCenterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<Item> listItem = new ArrayList<Item>();

	public HelpCenterBean(JSONArray json) throws JSONException {
		for (int i = 0; i < json.length(); i++) {
			JSONObject item = json.getJSONObject(i);
			// getString throws JSONException when either key is absent, so one malformed entry
			// aborts the whole constructor instead of being skipped.
			listItem.add(new Item(item.getString("option"), item.getString("code")));
		}
	}

	public List<Item> getListItem() {
		// Returns the internal list itself, so a caller that modifies it changes this bean.
		return listItem;
	}

	public static class Item implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String option;

		private final String code;

		Item(String option, String code) {
			this.option = option;
			this.code = code;
		}

		public String getOption() {
			return option;
		}

		public String getCode() {
			return code;
		}
	}
}
