/*
 * Opens a generic screen that hosts ManualRegistrationFragment for the MsisdnBean handed to
 * startForResult. The extra key written in startForResult is the same one read back in onCreate,
 * and request code 3001 comes back to the caller's onActivityResult.
 */
package br.com.bellalio.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.fragment.ManualRegistrationFragment;
import br.com.bellalio.appstore.model.MsisdnBean;
import br.com.bellalio.oi.apploader.R;

public class ManualRegistrationActivity extends BaseActivity {

    /**
     * Convenience method for starting this {@link Activity} for a Result
     * @param pActivity the calling {@link Activity}
     * @param pSmsMsisdn the {@link MsisdnBean}
     */
    public static void startForResult(final Activity pActivity, final MsisdnBean pSmsMsisdn) {
        final Intent it = new Intent(pActivity, ManualRegistrationActivity.class);
        it.putExtra("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN", pSmsMsisdn);
        // Callers should match request code 3001 in their onActivityResult to pick up this
        // screen's result.
        pActivity.startActivityForResult(it,
                3001);
    }

    @Override
    protected void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.appstore_screen_generic, false);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        final Intent it = getIntent();
        final Bundle bundle = it.getExtras();
        MsisdnBean smsMsisdn = bundle.getParcelable("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN");

        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the existing fragment, so no duplicate is added.
        if(savedInstanceState == null) {
            final ManualRegistrationFragment frag = ManualRegistrationFragment.newInstance(smsMsisdn);
            transaction.add(R.id.screen_home_content, frag, "fragManualRegistration").commit();
        }

        initActionBar(R.string.appstore_manualRegistration_textTitleActionBar, true);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Returning true shows the menu, but nothing is inflated into it here.
        return true;
    }

}
