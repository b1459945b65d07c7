/*
 * Hosts UnknownSourcesFragment in the generic screen layout under its own action bar title, with
 * an empty options menu.
 */
package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.fragment.UnknownSourcesFragment;
import br.com.bellalio.oi.apploader.R;

public class UnknownSources extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.appstore_screen_generic, false);

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        // Added only on a fresh start; on recreation the fragment manager already holds the
        // restored fragment.
        if (savedInstanceState == null)
            fragmentTransaction.add(R.id.screen_home_content, UnknownSourcesFragment.newInstance(), "fragUnknowkSources").commit();
        initActionBar(R.string.appstore_unknownSources_textTitleActionbar, true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
