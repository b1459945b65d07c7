/*
 * Hosts SuggestionFragment in the help-center screen layout, with an action bar title taken from a
 * string resource and an empty options menu.
 */
package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.HelpCenterBaseActivity;
import br.com.bellalio.appstore.fragment.SuggestionFragment;
import br.com.bellalio.oi.apploader.R;

public class SuggestionActivity extends HelpCenterBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.appstore_screen_helpcenter_generic, false);
		
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		
		// Added only when there is no saved state, since a recreated activity gets its fragment
		// back from the fragment manager.
		if(savedInstanceState == null)
			fragmentTransaction.add(R.id.screen_home_content, SuggestionFragment.newInstance(), "fragSuggestion").commit();
		
		initActionBar(getString(R.string.appstore_suggestion_textTitle), true);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

}
