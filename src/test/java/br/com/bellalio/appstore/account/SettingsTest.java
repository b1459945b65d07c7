/*
 * Checks the general settings screen. Clicking the Wi-Fi-only box stops a waiting download from
 * being allowed while the device is on mobile data. Clicking the news box stores false for the
 * news-notifications preference.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import br.com.bellalio.appstore.activity.GeneralConfigurationsActivity;
import br.com.bellalio.downloadlib.DownloadManager;
import br.com.bellalio.downloadlib.model.DownloadBean;
import br.com.bellalio.downloadlib.model.DownloadStatus;
import br.com.bellalio.downloadlib.util.DownloadUtils;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void wifiOnlyHoldsDownloadsOnMobileDataAndNewsCanBeTurnedOff() {
        // Clearing the DownloadManager singleton stops an instance built by an earlier test from
        // being reused here.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        GeneralConfigurationsActivity activity = Robolectric.buildActivity(GeneralConfigurationsActivity.class).setup().get();
        // A 20,000,000-byte APK, waiting to download, to be saved in the app's files directory.
        DownloadBean apk = new DownloadBean("101", "http://127.0.0.1:18765/appstore/download/101",
                activity.getFilesDir() + "/", "app.apk", 20000000L, null, "", null);
        // The device is on mobile data.
        assertTrue(DownloadUtils.canDownload(activity, apk, DownloadStatus.WAITING));

        ((CheckBox) activity.findViewById(R.id.fragMyAccount_cbConfig)).performClick();
        ((CheckBox) activity.findViewById(R.id.fragMyAccount_cbReceiveNotificationsOfNews)).performClick();

        // The same download is now refused, because the device is not on Wi-Fi.
        assertFalse(DownloadUtils.canDownload(activity, apk, DownloadStatus.WAITING));
        // The default is true, so this passes only if false was actually written to the
        // preference.
        assertFalse(PrefsUtil.getBooleanRes(activity, R.string.appstore_pref_check_receive_notifications_of_news, true));
    }
}
