/*
 * Saves and reads the chosen frontend group id in the application's preferences, with the setter
 * and getter sharing one key.
 */
package br.com.bellalio.appstore.repository.impl;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.repository.FrontendGroupRepository;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

public class FrontendGroupRepositoryImpl implements FrontendGroupRepository {

	/**
	 * The key is a string resource id, not the key text itself, and both methods hand it to the
	 * PrefsUtil calls ending in Res.
	 */
	private static final int KEY_SELECTED_FRONTEND_GROUP = R.string.appstore_preference_chosen_frontend_group;

	@Override
	public void persistSelectedId(String frontendId) {
		PrefsUtil.putStringRes(AppStoreApplication.getInstance(), KEY_SELECTED_FRONTEND_GROUP, frontendId);
	}

	@Override
	public String recoverFrontendId() {
		// Returns an empty string when no id has been saved yet.
		return PrefsUtil.getStringRes(AppStoreApplication.getInstance(), KEY_SELECTED_FRONTEND_GROUP, "");
	}
}
