/*
 * Checks that the unknown-sources screen's button opens the system security settings and closes
 * the screen; no backend is needed.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import br.com.bellalio.appstore.activity.UnknownSources;
import br.com.bellalio.oi.apploader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnknownSourcesTest {

    @Test
    public void buttonOpensTheSystemSettingAndCloses() {
        UnknownSources activity = Robolectric.buildActivity(UnknownSources.class).setup().get();

        // One click both starts the settings intent and finishes the activity.
        activity.findViewById(R.id.fragUnknownSources_btnRun).performClick();

        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
