/*
 * Reads and writes the user's download-dialog and Facebook-sharing preferences through PrefsUtil,
 * keyed by string resources. The "will show" getters invert the stored "do not show" flags. Saving
 * true through the matching save method therefore makes that getter return false.
 */
package br.com.bellalio.appstore.mediadetails.repository;

import android.content.Context;

import br.com.bellalio.appstore.util.DownloadUtil;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.bellalio.oi.apploader.R;

public class SettingsRepository {

    private Context context;

    public SettingsRepository(Context context) {
        this.context = context;
    }


    public boolean willShowDialogNotInWiFi() {
        // This defaults to false, so the dialog is shown until the user opts out. It shares its
        // key with savePreferenceDoNotShowDialogDownloadWillBeInMobileNetwork.
        return !PrefsUtil.getBooleanRes(context, R.string.appstore_pref_check_do_not_show_dialog_not_in_wifi, false);
    }


    public boolean willShowDialogDownloadWillOnlyStartWhenInWiFi() {
        // This shares its key with savePreferenceDoNotShowDialogDownloadWillStartOnlyInWiFi.
        return !PrefsUtil.getBooleanRes(context, R.string.appstore_pref_check_do_not_show_dialog_download_only_in_wifi, false);
    }

    public void savePreferenceDoNotShowDialogDownloadWillStartOnlyInWiFi(boolean doNotShow) {
        PrefsUtil.putBooleanRes(context, R.string.appstore_pref_check_do_not_show_dialog_download_only_in_wifi, doNotShow);
    }

    public void savePreferenceDoNotShowDialogDownloadWillBeInMobileNetwork(boolean doNotShow) {
        PrefsUtil.putBooleanRes(context, R.string.appstore_pref_check_do_not_show_dialog_not_in_wifi, doNotShow);
    }

    public boolean shouldShareOnFacebook() {
        // Sharing is on when the preference was never set.
        return PrefsUtil.getBooleanRes(context, R.string.appstore_pref_facebook_checkBox_compartilhar, true);
    }


    public boolean isDownloadBigFilesOnlyOnWiFi() {
        return DownloadUtil.isDownloadBigFilesOnlyOnWiFi(context.getApplicationContext());
    }
}
