/*
 * Stores the user's chosen vertical id and type in shared preferences, and formats app and splash
 * texts by filling in placeholders. The selected id is written both to preferences and to the
 * shortcut publisher, and removal clears both, so the two stay in step. The type lives only in
 * preferences. Recovered values default to an empty string when nothing is stored.
 */
package br.com.bellalio.appstore.repository;

import br.com.prinevo.shortcut.publisher.ShortcutUtils;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.frontend.FrontendRepository;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.bellalio.oi.apploader.R;

public class FrontendRepositoryImpl implements FrontendRepository {

    private static final String TAG = FrontendRepositoryImpl.class.getSimpleName();

    @Override
    public void persistSelectedId(String selectedId) {
        PrefsUtil.putStringRes(
                AppStoreApplication.getInstance().getApplicationContext(),
                R.string.appstore_preference_vertical_user_chosen, selectedId);
        // Mirrors the id for shortcuts so that they see the same choice as the preference.
        ShortcutUtils.saveFrontendId(
                AppStoreApplication.getInstance().getApplicationContext(), selectedId);
    }

    @Override
    public void removeSelectedId() {
        PrefsUtil.removeRes(
                AppStoreApplication.getInstance().getApplicationContext(),
                R.string.appstore_preference_vertical_user_chosen);
        // The shortcut store gets an empty string rather than a removal, matching the "" default
        // that recoverSelectedId returns.
        ShortcutUtils.saveFrontendId(
                AppStoreApplication.getInstance().getApplicationContext(), "");
    }

    @Override
    public String recoverSelectedId() {
        return PrefsUtil.getStringRes(
                AppStoreApplication.getInstance().getApplicationContext(),
                R.string.appstore_preference_vertical_user_chosen, "");
    }

    @Override
    public void persistSelectedType(String type) {
        PrefsUtil.putStringRes(
                AppStoreApplication.getInstance().getApplicationContext(),
                R.string.appstore_preference_vertical_user_chosen_type, type);
    }

    @Override
    public void removeSelectedType() {
        PrefsUtil.removeRes(
                AppStoreApplication.getInstance().getApplicationContext(),
                R.string.appstore_preference_vertical_user_chosen_type);
    }

    @Override
    public String recoverSelectedType() {
        return PrefsUtil.getStringRes(
                AppStoreApplication.getInstance().getApplicationContext(),
                R.string.appstore_preference_vertical_user_chosen_type, "");
    }

    @Override
    public String recoverCarrier() {
        return AppStoreApplication.getInstance().getApplicationContext().getString(R.string.app_owner_name);
    }

    @Override
    public String getDefaultAppName() {
        return AppStoreApplication.getInstance().getApplicationContext().getString(R.string.app_name);

    }

    @Override
    public String getFormattedAppNameWithCarrier(String appName) {
        return getFormattedStrings(R.string.app_name_with_carrier, appName);
    }

    /**
     * Every occurrence of {carrier} is replaced by the app_owner_name string and every {app_name}
     * by appName. For example, the template "{app_name} by {carrier}" with appName "Store" and
     * owner "X" gives "Store by X". A null appName makes String.replace throw.
     */
    @Override
    public String getFormattedStrings(int textId, String appName) {
        return AppStoreApplication.getInstance()
                .getApplicationContext()
                .getString(textId)
                .replace("{carrier}", recoverCarrier())
                .replace("{app_name}", appName);
    }

    @Override
    public String getFormattedSplashMessageDefault() {
        return AppStoreApplication.getInstance()
                .getApplicationContext()
                .getString(R.string.appstore_screen_splash_loading_default)
                .replace("{carrier}", recoverCarrier());
    }

}
