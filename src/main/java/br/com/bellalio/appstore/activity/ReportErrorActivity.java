/*
 * Hosts a ReportErrorFragment in the help center layout and titles the action bar with the report
 * error string.
 */
package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.HelpCenterBaseActivity;
import br.com.bellalio.appstore.fragment.ReportErrorFragment;
import br.com.bellalio.oi.apploader.R;

public class ReportErrorActivity extends HelpCenterBaseActivity {

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState, R.layout.appstore_screen_helpcenter_generic, false);
		
		// Begun on every creation but committed only the first time; after recreation the
		// FragmentManager restores "fragReportError" by itself.
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		
		if (pSavedInstanceState == null) {
			ft.add(R.id.screen_home_content, ReportErrorFragment.newInstance(), "fragReportError").commit();
		}
		
	    initActionBar(getString(R.string.appstore_reportError_textTitle), true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		return true;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}
}
