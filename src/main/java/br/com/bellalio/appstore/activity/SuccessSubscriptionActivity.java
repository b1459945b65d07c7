/*
 * Hosts SuccessSubscriptionFragment in the generic screen layout with its own action bar title,
 * and logs the success-subscription view to analytics each time the screen starts.
 */
package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.SuccessSubscriptionFragment;
import br.com.bellalio.oi.apploader.R;

public class SuccessSubscriptionActivity extends BaseActivity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.appstore_screen_generic, false);
		
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		
		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores it, so adding it again would stack a second copy.
		if(savedInstanceState == null)
			fragmentTransaction.add(R.id.screen_home_content, SuccessSubscriptionFragment.newInstance(),"fragSuccessSubscription").commit();
		initActionBar(R.string.appstore_successSubscription_textTitleActionbar, true);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_SUCCESS_SUBSCRIPTION);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
