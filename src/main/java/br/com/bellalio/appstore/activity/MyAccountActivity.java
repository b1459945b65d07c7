/*
 * Shows the user's account by hosting a MyAccountFragment in the generic screen layout, setting
 * the action bar title, and logging a VIEW_MY_ACCOUNT event each time the screen starts.
 */
package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.view.Menu;

import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.facebook.FacebookBaseActivity;
import br.com.bellalio.appstore.fragment.MyAccountFragment;
import br.com.bellalio.oi.apploader.R;

/**
 * Tela que exibe os dados do Usuario.
 * 
 */
public class MyAccountActivity extends FacebookBaseActivity {

	@Override
	public void onStart() {
	    super.onStart();
	    
	    AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_MY_ACCOUNT);
	}
	
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState, R.layout.appstore_screen_generic, false);

		// Only on first creation; after recreation the FragmentManager restores "fragMyAccount",
		// whereas the action bar title below is set on every creation.
		if (pSavedInstanceState == null) {	
			
			if (mHomeBean.userExistsAndIsLoggedOut()) {
			}
			
			mFragmentManager.beginTransaction().add(R.id.screen_home_content, MyAccountFragment.newInstance(), "fragMyAccount").commit();
		}

		// Inicializando ACTIONBAR
		initActionBar(R.string.appstore_myAccount_textTitleActionbar, true);	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		return true;
	}
}
