package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.fragment.HelpCenterFragment;
import br.com.bellalio.oi.apploader.R;

/**
 * Hosts HelpCenterFragment, the help centre menu. The base screen's options menu opens it.
 */
public class HelpCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.appstore_screen_generic, false);

		if (savedInstanceState == null) {
			mFragmentManager.beginTransaction().add(R.id.screen_home_content, HelpCenterFragment.newInstance(), "fragHelpCenter").commit();
		}

		initActionBar(R.string.appstore_helpCenter_textTitleActionbar, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
