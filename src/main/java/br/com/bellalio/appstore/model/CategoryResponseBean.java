/*
 * Parses the store's category response. parse wraps the raw JSON text in a JSONObject and hands it
 * to the constructor. The constructor reads response_code and description and passes the
 * value_object node to the inner ValueObject, which turns each element of its category array into
 * a CategoryBean. A malformed or incomplete response is logged, and parse returns null instead of
 * throwing.
 */
package br.com.bellalio.appstore.model;

import br.com.bellalio.http.parser.ValueParser;
import br.com.bellalio.log.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Categories Response of AppStore Protocol
 *
 */
public class CategoryResponseBean implements ValueParser, Serializable {

	private static final long serialVersionUID = 7472020637368402851L;

    private static final String TAG = CategoryResponseBean.class.getSimpleName();

	private String responseCode;
	private String description;

	public ValueObject valueObject;

	public CategoryResponseBean() {

	}

	public CategoryResponseBean(JSONObject json) throws JSONException {

        // A null object leaves every field null. A non-null object must carry response_code,
        // description and value_object, or getString and getJSONObject throw JSONException.
        if (json != null) {

			responseCode = json.getString("response_code");
			description = json.getString("description");

			valueObject = new ValueObject(json.getJSONObject("value_object"));
			
		}
	}

	@Override
	public ValueParser parse(String response) {

        CategoryResponseBean protocolResponse = null;

        try {

            JSONObject json = new JSONObject(response);
            protocolResponse = new CategoryResponseBean(json);

        } catch(JSONException exception) {

            AppLog.logErrorThrowable(TAG, "Erro ao parsear CategoryResponseBean", exception);
            protocolResponse = null;
        }

		return protocolResponse;
	}

	/**
	 * This is an inner, non-static class, so each instance keeps a reference to its enclosing
	 * response bean, and serializing one also serializes the other.
	 */
	public class ValueObject implements Serializable {

		private static final long serialVersionUID = -3881275623559918858L;

		public List<CategoryBean> categoryList;

		public ValueObject(JSONObject json) throws JSONException {

			// With no category key, categoryList stays null rather than empty, so readers must
			// check it for null.
			if(json != null && json.has("category")) {

				JSONArray categoryArray = json.getJSONArray("category");
				categoryList = new ArrayList<>(categoryArray.length());

				for(int i = 0; i < categoryArray.length(); i++) {
					categoryList.add(new CategoryBean(categoryArray.getJSONObject(i)));
				}

			}
		}

	}

}
