/*
 * Explains how to allow installs from unknown sources and sends the user to the system settings
 * for it. The description text is filled with the app name with carrier from the frontend service.
 * A view event is logged on each start. The button logs a click event, opens the settings screen
 * that fits the Android version and closes the host activity.
 */
package br.com.bellalio.appstore.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.oi.apploader.R;

public class UnknownSourcesFragment extends BaseFragment{

	private static final String TAG = UnknownSourcesFragment.class.getSimpleName();
	private View mView;
	private Button mBtnRun;
	private TextView mTxtDescription4;

	public static UnknownSourcesFragment newInstance() {
		return new UnknownSourcesFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.appstore_fragment_unknown_sources, container, false);
		
		loadViewComponents();
		loadlisteners();
		
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Logged in onStart, so each time the screen becomes visible counts once.
		AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_UNKNOWN_SOURCES);
	}
	
	public void loadViewComponents() {
		mBtnRun = (Button) mView.findViewById(R.id.fragUnknownSources_btnRun);
		mTxtDescription4 = (TextView) mView.findViewById(R.id.fragUnknownSources_textDescription4);
		mTxtDescription4.setText(getString(R.string.appstore_unknownSources_textDescription4, AppStoreApplication.getInstance().provideFrontendService().getAppNameWithCarrier()));
	}
	
	public void loadlisteners(){
		mBtnRun.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_UNKNOWN_SOURCES_SETTINGS);
				// From Honeycomb on, the security settings screen is opened; older versions get
				// the application settings screen.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		            startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));
		        } else {
		            startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS));
		        }
				// The host activity finishes right after, so leaving settings does not come back
				// to this screen.
				mActivity.finish();
			}
		});
	}
}
