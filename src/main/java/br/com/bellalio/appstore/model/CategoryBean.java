/*
 * A media category built from an id and name or from JSON, where nested category objects become
 * child beans recursively.
 */
package br.com.bellalio.appstore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Categoria de midias. Uma categoria pode trazer suas subcategorias em categories.
 */
public class CategoryBean implements Serializable {

	private static final long serialVersionUID = -2093310842740357115L;

	public String id;
	public String name;
	public String previewUrl;

	/** ArrayList, because CategoryListFragment saves it as one. */
	public List<CategoryBean> categories;

	public CategoryBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public CategoryBean(JSONObject json) throws JSONException {
		id = json.optString("id");
		name = json.optString("name");
		// preview falls back to null, while a missing id or name reads as an empty string.
		previewUrl = json.optString("preview", null);

		// An absent key leaves categories null, an empty array gives an empty list, and a
		// non-array value makes getJSONArray throw JSONException.
		if (json.has("categories")) {
			JSONArray categoryArray = json.getJSONArray("categories");
			categories = new ArrayList<CategoryBean>(categoryArray.length());
			for (int i = 0; i < categoryArray.length(); i++) {
				categories.add(new CategoryBean(categoryArray.getJSONObject(i)));
			}
		}
	}
}
