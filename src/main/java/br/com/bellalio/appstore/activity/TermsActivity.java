/*
 * Hosts TermsFragment in the generic screen layout under a terms title, and offers a static helper
 * to open it from any activity.
 */
package br.com.bellalio.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.fragment.TermsFragment;
import br.com.bellalio.oi.apploader.R;

public class TermsActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.appstore_screen_generic, false);
		
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		
		// Skipped on recreation so the restored fragment is not added a second time.
		if(savedInstanceState == null)
			fragmentTransaction.add(R.id.screen_home_content, TermsFragment.newInstance(),"fragTermsConditionsUse").commit();
		initActionBar(R.string.appstore_termsConditionUse_textTitleActionbar, true);
		
	}
	
	/**
	 * Plain explicit intent with no extras, started without a result.
	 */
	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, TermsActivity.class));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
