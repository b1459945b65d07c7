package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import br.com.bellalio.appstore.activity.GeneralConfigurationsActivity;
import br.com.bellalio.downloadlib.util.DownloadPreferences;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void bothSettingsAreStoredAndReadBack() {
        GeneralConfigurationsActivity activity = Robolectric.buildActivity(GeneralConfigurationsActivity.class).setup().get();
        CheckBox wifiOnly = (CheckBox) activity.findViewById(R.id.fragMyAccount_cbConfig);
        CheckBox news = (CheckBox) activity.findViewById(R.id.fragMyAccount_cbReceiveNotificationsOfNews);
        assertFalse(wifiOnly.isChecked());
        assertTrue(news.isChecked());

        wifiOnly.performClick();
        news.performClick();

        assertTrue(DownloadPreferences.isWifiOnly(activity));
        assertFalse(PrefsUtil.getBooleanRes(activity, R.string.appstore_pref_check_receive_notifications_of_news, true));
    }
}
