/*
 * Parses the home payload into the user, sections, subscription info and frontend groups, each of
 * them optional. A missing key leaves its field null rather than empty, so callers go through the
 * null-checking helpers before reaching into user or sectionList.
 */
package br.com.bellalio.appstore.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBean {

	public UserBean user;

	public String frontend;

	public List<SectionBean> sectionList;

	public SubscriptionInfoBean subscriptionInfo;

	private List<FrontendGroupBean> frontendGroups;

	public JSONArray frontendTexts;

	public HomeBean(JSONObject json) throws JSONException {
		// has() guards each optional object or array, but once the key is present a value of the
		// wrong type still throws JSONException.
		if (json.has("user")) {
			user = new UserBean(json.getJSONObject("user"));
		}
		// optString gives an empty string when frontend is absent, while optJSONArray gives null
		// for frontendTexts.
		frontend = json.optString("frontend");
		frontendTexts = json.optJSONArray("frontendTexts");
		if (json.has("sections")) {
			JSONArray sections = json.getJSONArray("sections");
			sectionList = new ArrayList<SectionBean>(sections.length());
			for (int i = 0; i < sections.length(); i++) {
				sectionList.add(new SectionBean(sections.getJSONObject(i)));
			}
		}
		if (json.has("subscriptionInfo")) {
			subscriptionInfo = new SubscriptionInfoBean(json.getJSONObject("subscriptionInfo"));
		}
		if (json.has("frontendGroups")) {
			JSONArray groups = json.getJSONArray("frontendGroups");
			frontendGroups = new ArrayList<FrontendGroupBean>(groups.length());
			for (int i = 0; i < groups.length(); i++) {
				// Groups are added in the order they appear in the JSON array.
				frontendGroups.add(new FrontendGroupBean().parse(groups.getJSONObject(i)));
			}
		}
	}

	public List<FrontendGroupBean> getFrontendGroups() {
		return frontendGroups;
	}

	/**
	 * False both when there is no user and when the user is not subscribed.
	 */
	public boolean userExistsAndIsSubscribed() {
		return user != null && user.isUserSubscribed();
	}

	public boolean userExistsAndIsLoggedOut() {
		return user != null && user.isUserLoggedOut();
	}

	/**
	 * Checks the list, the bounds and the element before getSectionAt, which checks none of them
	 * and throws on a null list or a bad index.
	 */
	public boolean hasValidSectionAt(int position) {
		return sectionList != null && position >= 0 && position < sectionList.size()
				&& sectionList.get(position) != null;
	}

	public SectionBean getSectionAt(int position) {
		return sectionList.get(position);
	}
}
