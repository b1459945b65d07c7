package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.HelpCenterBaseActivity;
import br.com.bellalio.appstore.fragment.FaqCustomizedFragment;
import br.com.bellalio.oi.apploader.R;

/**
 * Hosts FaqCustomizedFragment. HelpCenterFragment opens it.
 */
public class FaqCustomizedActivity extends HelpCenterBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.appstore_screen_helpcenter_generic, false);

		if (savedInstanceState == null) {
			mFragmentManager.beginTransaction().add(R.id.screen_home_content, FaqCustomizedFragment.newInstance(), "fragFaqCustomized").commit();
		}

		initActionBar(getString(R.string.appstore_faq_textTitleActionbar), true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
