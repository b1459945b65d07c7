/*
 * Sets the title on a visible custom header and hides the system action bar in its place. Without
 * such a header, setup falls back to BaseActivity.
 */
package br.com.bellalio.appstore.activity.api;

import android.view.View;
import android.widget.TextView;

import br.com.bellalio.oi.apploader.R;

public class HelpCenterBaseActivity extends BaseActivity {

	@Override
	protected void initActionBar(final String title, final boolean upNavigationEnabled) {
		final View headerActionBar = findViewById(R.id.compHeaderActionBar_layout);

		// The header must exist and be visible; a hidden header falls through to the standard
		// action bar.
		if (headerActionBar != null && headerActionBar.getVisibility() == View.VISIBLE) {
			final TextView text = (TextView) findViewById(R.id.compHeaderActionBar_txtTitle);
			if (text != null) {
				text.setText(title);
			}
			hideActionBar();
			return;
		}

		super.initActionBar(title, upNavigationEnabled);
	}

}
