/*
 * Supplies the screen texts (wizard, subscription, splash) for three store sections keyed "games",
 * "kids" and "apps". Text sets arrive as a JSON array, which persistFrontendText stores in
 * preferences and recoverFrontendTexts reads back and parses into a map by type.
 * fillFrontendTextsForAllTypes runs one builder per section. Each builder takes the stored set for
 * its key when present and valid, and otherwise the bundled string resources. getFrontendTextsBy
 * rebuilds that whole map on every call and picks one entry from it.
 */
package br.com.bellalio.appstore.repository;

import android.text.TextUtils;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.frontendTexts.FrontendTextsRepository;
import br.com.bellalio.appstore.model.FrontendTextBean;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: every read goes back to the preference store and the application's
 * resources, so a set written by persistFrontendText shows on the next call.
 */
public class FrontendTextsRepositoryImpl implements FrontendTextsRepository {

	/**
	 * Log tag used when the stored text fails to parse as a JSON array.
	 */
	private static final String TAG = FrontendTextsRepositoryImpl.class.getSimpleName();

	/**
	 * Returns null for any type other than the three keys filled below, for example "music". For
	 * those three it never returns null, because each builder always creates a bean. Each call
	 * re-reads and re-parses the stored preference three times.
	 */
	@Override
	public FrontendTextBean getFrontendTextsBy(String type) {

		return fillFrontendTextsForAllTypes().get(type);
	}

	/**
	 * The map always has exactly these three entries, whatever the stored array holds, so stored
	 * entries with any other type are dropped here.
	 */
	@Override
	public Map<String, FrontendTextBean> fillFrontendTextsForAllTypes() {

		Map<String, FrontendTextBean> frontendTexts = new HashMap<String, FrontendTextBean>();

		// Each builder calls recoverFrontendTexts on its own, so the stored JSON is parsed once
		// per key.
		frontendTexts.put("games", getGamesText());
		frontendTexts.put("kids", getKidsText());
		frontendTexts.put("apps", getAppsText());

		return frontendTexts;
	}

	/**
	 * The choice is all-or-nothing: with a valid stored "games" set, all eleven fields come from
	 * it, and otherwise all eleven come from resources, so the two sources are never mixed.
	 */
	private FrontendTextBean getGamesText() {

		Map<String, FrontendTextBean> frontendTexts = recoverFrontendTexts();

		FrontendTextBean frontendText = frontendTexts.get("games");

		String wizardTitle;
		String wizardDescription;
		String wizardSelectionTitle;
		String wizardSelectionDescription;
		String subscriptionTitle;
		String subscriptionDescription;
		String subscriptionDescriptionWithoutTrial;
		String subscriptionButtonSubscribe;
		String subscriptionButtonSubscribeWithoutTrial;
		String subscriptionSuccessFooter;
		String splashMessage;

		// A type absent from storage gives null here. recoverFrontendTexts has already dropped
		// invalid beans, so isValid checks the same bean against the same rule a second time.
		if (frontendText != null && frontendText.isValid()) {

			wizardTitle = frontendText.getWizardTitle();
			wizardDescription = frontendText.getWizardDescription();
			wizardSelectionTitle = frontendText.getWizardSelectionTitle();
			wizardSelectionDescription = frontendText.getWizardSelectionDescription();
			subscriptionTitle = frontendText.getSubscriptionTitle();
			subscriptionDescription = frontendText.getSubscriptionDescription();
			subscriptionDescriptionWithoutTrial = frontendText.getSubscriptionDescriptionWithoutTrial();
			subscriptionButtonSubscribe = frontendText.getSubscriptionButtonSubscribe();
			subscriptionButtonSubscribeWithoutTrial = frontendText.getSubscriptionButtonSubscribeWithoutTrial();
			subscriptionSuccessFooter = frontendText.getSubscriptionSuccessFooter();
			splashMessage = frontendText.getSplashMessage();

		} else {

			// These resource ids all name the games section. The kids and apps builders differ
			// from this one only in their key and resource ids.
			wizardTitle = getString(R.string.appstore_wizard_vertical_games_title);
			wizardDescription = getString(R.string.appstore_wizard_vertical_games_description);
			wizardSelectionTitle = getString(R.string.appstore_wizard_vertical_games_selection_title);
			wizardSelectionDescription = getString(R.string.appstore_wizard_vertical_games_selection_description);
			subscriptionTitle = getString(R.string.appstore_subscription_vertical_games_title);
			subscriptionDescription = getString(R.string.appstore_subscription_vertical_games_description);
			subscriptionDescriptionWithoutTrial = getString(R.string.appstore_subscription_vertical_games_description_without_trial);
			subscriptionButtonSubscribe = getString(R.string.appstore_subscription_vertical_games_button_subscribe);
			subscriptionButtonSubscribeWithoutTrial = getString(R.string.appstore_subscription_vertical_games_button_subscribe_without_trial);
			subscriptionSuccessFooter = getString(R.string.appstore_subscription_vertical_games_successfooter);
			splashMessage = getString(R.string.appstore_splash_vertical_games_message);
		}

		// A new bean is built even when the stored one was valid, so callers get a fresh instance
		// made from the eleven strings rather than the one held in the parsed map.
		return new FrontendTextBean(wizardTitle,
				wizardDescription,
				wizardSelectionTitle,
				wizardSelectionDescription,
				subscriptionTitle,
				subscriptionDescription,
				subscriptionDescriptionWithoutTrial,
				subscriptionButtonSubscribe,
				subscriptionButtonSubscribeWithoutTrial,
				subscriptionSuccessFooter,
				splashMessage);
	}

	/**
	 * Same steps as getGamesText, using key "kids" and the kids resource ids. A change to the
	 * field list has to be made in all three builders.
	 */
	private FrontendTextBean getKidsText() {

		Map<String, FrontendTextBean> frontendTexts = recoverFrontendTexts();

		FrontendTextBean frontendText = frontendTexts.get("kids");

		String wizardTitle;
		String wizardDescription;
		String wizardSelectionTitle;
		String wizardSelectionDescription;
		String subscriptionTitle;
		String subscriptionDescription;
		String subscriptionDescriptionWithoutTrial;
		String subscriptionButtonSubscribe;
		String subscriptionButtonSubscribeWithoutTrial;
		String subscriptionSuccessFooter;
		String splashMessage;

		if (frontendText != null && frontendText.isValid()) {
			wizardTitle = frontendText.getWizardTitle();
			wizardDescription = frontendText.getWizardDescription();
			wizardSelectionTitle = frontendText.getWizardSelectionTitle();
			wizardSelectionDescription = frontendText.getWizardSelectionDescription();
			subscriptionTitle = frontendText.getSubscriptionTitle();
			subscriptionDescription = frontendText.getSubscriptionDescription();
			subscriptionDescriptionWithoutTrial = frontendText.getSubscriptionDescriptionWithoutTrial();
			subscriptionButtonSubscribe = frontendText.getSubscriptionButtonSubscribe();
			subscriptionButtonSubscribeWithoutTrial = frontendText.getSubscriptionButtonSubscribeWithoutTrial();
			subscriptionSuccessFooter = frontendText.getSubscriptionSuccessFooter();
			splashMessage = frontendText.getSplashMessage();

		} else {

			wizardTitle = getString(R.string.appstore_wizard_vertical_kids_title);
			wizardDescription = getString(R.string.appstore_wizard_vertical_kids_description);
			wizardSelectionTitle = getString(R.string.appstore_wizard_vertical_kids_selection_title);
			wizardSelectionDescription = getString(R.string.appstore_wizard_vertical_kids_selection_description);
			subscriptionTitle = getString(R.string.appstore_subscription_vertical_kids_title);
			subscriptionDescription = getString(R.string.appstore_subscription_vertical_kids_description);
			subscriptionDescriptionWithoutTrial = getString(R.string.appstore_subscription_vertical_kids_description_without_trial);
			subscriptionButtonSubscribe = getString(R.string.appstore_subscription_vertical_kids_button_subscribe);
			subscriptionButtonSubscribeWithoutTrial = getString(R.string.appstore_subscription_vertical_kids_button_subscribe_without_trial);
			subscriptionSuccessFooter = getString(R.string.appstore_subscription_vertical_kids_successfooter);
			splashMessage = getString(R.string.appstore_splash_vertical_kids_message);
		}

		return new FrontendTextBean(wizardTitle,
				wizardDescription,
				wizardSelectionTitle,
				wizardSelectionDescription,
				subscriptionTitle,
				subscriptionDescription,
				subscriptionDescriptionWithoutTrial,
				subscriptionButtonSubscribe,
				subscriptionButtonSubscribeWithoutTrial,
				subscriptionSuccessFooter,
				splashMessage);
	}

	/**
	 * Same steps as getGamesText, using key "apps" and the apps resource ids.
	 */
	private FrontendTextBean getAppsText() {

		Map<String, FrontendTextBean> frontendTexts = recoverFrontendTexts();

		FrontendTextBean frontendText = frontendTexts.get("apps");

		String wizardTitle;
		String wizardDescription;
		String wizardSelectionTitle;
		String wizardSelectionDescription;
		String subscriptionTitle;
		String subscriptionDescription;
		String subscriptionDescriptionWithoutTrial;
		String subscriptionButtonSubscribe;
		String subscriptionButtonSubscribeWithoutTrial;
		String subscriptionSuccessFooter;
		String splashMessage;

		if (frontendText != null && frontendText.isValid()) {

			wizardTitle = frontendText.getWizardTitle();
			wizardDescription = frontendText.getWizardDescription();
			wizardSelectionTitle = frontendText.getWizardSelectionTitle();
			wizardSelectionDescription = frontendText.getWizardSelectionDescription();
			subscriptionTitle = frontendText.getSubscriptionTitle();
			subscriptionDescription = frontendText.getSubscriptionDescription();
			subscriptionDescriptionWithoutTrial = frontendText.getSubscriptionDescriptionWithoutTrial();
			subscriptionButtonSubscribe = frontendText.getSubscriptionButtonSubscribe();
			subscriptionButtonSubscribeWithoutTrial = frontendText.getSubscriptionButtonSubscribeWithoutTrial();
			subscriptionSuccessFooter = frontendText.getSubscriptionSuccessFooter();
			splashMessage = frontendText.getSplashMessage();

		} else {

			wizardTitle = getString(R.string.appstore_wizard_vertical_apps_title);
			wizardDescription = getString(R.string.appstore_wizard_vertical_apps_description);
			wizardSelectionTitle = getString(R.string.appstore_wizard_vertical_apps_selection_title);
			wizardSelectionDescription = getString(R.string.appstore_wizard_vertical_apps_selection_description);
			subscriptionTitle = getString(R.string.appstore_subscription_vertical_apps_title);
			subscriptionDescription = getString(R.string.appstore_subscription_vertical_apps_description);
			subscriptionDescriptionWithoutTrial = getString(R.string.appstore_subscription_vertical_apps_description_without_trial);
			subscriptionButtonSubscribe = getString(R.string.appstore_subscription_vertical_apps_button_subscribe);
			subscriptionButtonSubscribeWithoutTrial = getString(R.string.appstore_subscription_vertical_apps_button_subscribe_without_trial);
			subscriptionSuccessFooter = getString(R.string.appstore_subscription_vertical_apps_successfooter);
			splashMessage = getString(R.string.appstore_splash_vertical_apps_message);
		}

		return new FrontendTextBean(wizardTitle,
				wizardDescription,
				wizardSelectionTitle,
				wizardSelectionDescription,
				subscriptionTitle,
				subscriptionDescription,
				subscriptionDescriptionWithoutTrial,
				subscriptionButtonSubscribe,
				subscriptionButtonSubscribeWithoutTrial,
				subscriptionSuccessFooter,
				splashMessage);
	}

	/**
	 * Reads from the application singleton, so AppStoreApplication.getInstance() has to return an
	 * instance before any fallback text is requested.
	 */
	public String getString(int stringId) {
		return AppStoreApplication.getInstance().getString(stringId);
	}

	/**
	 * Writes the whole array as one string, replacing whatever was stored. Nothing is checked
	 * here, so bad or partial entries are filtered out only when recoverFrontendTexts reads them
	 * back.
	 */
	@Override
	public void persistFrontendText(JSONArray json) {
		PrefsUtil.putStringRes(AppStoreApplication.getInstance(),
				R.string.appstore_preference_frontend_texts,
				json.toString());
	}

	/**
	 * Returns an empty map, never null, when nothing is stored or the stored text is not a JSON
	 * array. A parse failure is logged at debug level only.
	 */
	@Override
	public Map<String, FrontendTextBean> recoverFrontendTexts() {

		Map<String, FrontendTextBean> frontendTexts = new HashMap<String, FrontendTextBean>();

		String preferenceJson = PrefsUtil.getStringRes(
				AppStoreApplication.getInstance(),
				R.string.appstore_preference_frontend_texts,
				""
		);

		JSONArray arrayJson = null;

		// The empty-string default stands for "nothing stored", so parsing is skipped for it
		// instead of throwing and logging.
		if (!TextUtils.isEmpty(preferenceJson)) {

			try {
				arrayJson = new JSONArray(preferenceJson);
			} catch (JSONException error) {
				AppLog.logDebugThrowable(TAG, "FrontendTexts not found", error);
			}
		}

		if (arrayJson != null && arrayJson.length() > 0) {
			JSONObject frontendTextJSON;
			// Elements that are not objects, such as the 5 in [5, {...}], give null from
			// optJSONObject and are skipped.
			for (int count = 0; count < arrayJson.length(); count++) {
				frontendTextJSON = arrayJson.optJSONObject(count);
				if (frontendTextJSON != null) {

					// optString yields an empty string when "type" is missing, which the check
					// below rejects. A missing "data" object reaches the constructor as null.
					String type = frontendTextJSON.optString("type");
					FrontendTextBean frontendTextBean = new FrontendTextBean(frontendTextJSON.optJSONObject("data"));

					if (!TextUtils.isEmpty(type) && frontendTextBean.isValid()) {
						// When a type appears twice, the later valid entry replaces the earlier
						// one: two "games" entries keep the second.
						frontendTexts.put(type, frontendTextBean);
					}
				}
			}
		}

		return frontendTexts;
	}

}
