/*
 * Shows VersionControlFragment, built from the launching intent, with the action bar hidden. Both
 * the back key and the return from the VersionControl.REQUEST_CODE request go to VersionControl's
 * onFinish instead of the default back handling.
 */
package br.com.bellalio.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import br.com.prinevo.versioncontrol.VersionControl;
import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.fragment.VersionControlFragment;
import br.com.bellalio.oi.apploader.R;

public class VersionControlActivity extends BaseActivity {
    FragmentTransaction mFragmentTransaction;
    /**
     * The transaction is kept in a field but committed only on a fresh start; the action bar is
     * set up with an empty title before being hidden.
     */
    @Override

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.appstore_screen_generic, false);
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (savedInstanceState == null) {
            mFragmentTransaction.add(R.id.screen_home_content, VersionControlFragment.newInstance(getIntent()),"fragVersionControl").commit();
        }
        initActionBar("",true);
        getSupportActionBar().hide();
    }

	/**
	 * Results for any other request code are ignored here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VersionControl.REQUEST_CODE) {
			onBackPressed();
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

	@Override
	public void onBackPressed() {
		VersionControl.with(this).onFinish();
	}

}
