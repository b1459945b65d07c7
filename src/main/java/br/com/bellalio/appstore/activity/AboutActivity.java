package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.HelpCenterBaseActivity;
import br.com.bellalio.appstore.fragment.AboutFragment;
import br.com.bellalio.oi.apploader.R;

/**
 * Hosts AboutFragment. HelpCenterFragment opens it.
 */
public class AboutActivity extends HelpCenterBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.appstore_screen_helpcenter_generic, false);

		if (savedInstanceState == null) {
			mFragmentManager.beginTransaction().add(R.id.screen_home_content, AboutFragment.newInstance(), "fragAbout").commit();
		}

		initActionBar(getString(R.string.appstore_about_textTitleActionbar), true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
