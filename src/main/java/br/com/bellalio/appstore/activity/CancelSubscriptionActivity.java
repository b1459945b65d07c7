package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.fragment.CancelSubscriptionFragment;
import br.com.bellalio.oi.apploader.R;

/**
 * Hosts CancelSubscriptionFragment. My Account starts it with request 3544; a cancelled
 * subscription answers 1111.
 */
public class CancelSubscriptionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.appstore_screen_generic, false);

		if (savedInstanceState == null) {
			mFragmentManager.beginTransaction().add(R.id.screen_home_content, CancelSubscriptionFragment.newInstance(), "fragCancelSubscription").commit();
		}

		initActionBar(R.string.appstore_cancelSubscription_btnAction, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
