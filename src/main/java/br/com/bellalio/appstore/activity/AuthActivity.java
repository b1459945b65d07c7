package br.com.bellalio.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.constants.RequestCode;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.appstore.events.LoadSystemDataEvent;
import br.com.bellalio.appstore.events.RequestPrivateHomeErrorEvent;
import br.com.bellalio.appstore.events.RequestPrivateHomeSuccessEvent;
import br.com.bellalio.appstore.service.SystemDataServiceImpl;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.oi.apploader.R;
import br.com.prinevo.msf.api.SystemInfo;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

/**
 * Login for a user the home shows logged out: the SMS sign-in, then the private home with the
 * header it gave, which stores the signed-in home. Answers 200 once that home is stored, 500
 * when it failed; a sign-in left without success is passed back as it came.
 */
public class AuthActivity extends Activity {

	private HashMap<String, String> mSignInHeaders;

	public static void start(Activity activity) {
		activity.startActivityForResult(new Intent(activity, AuthActivity.class), 3000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusProvider.getInstance().register(this);
		if (savedInstanceState == null) {
			SignInSmsActivity.startActivityForResult(this, null);
		}
	}

	@Override
	protected void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != RequestCode.SIGN_IN) {
			return;
		}
		if (resultCode == ResultCodes.SUCCESS && data != null) {
			mSignInHeaders = (HashMap<String, String>) data.getSerializableExtra("extraAuthSpecificHeaders");
			new SystemDataServiceImpl().loadSystemData(new SystemInfo(this));
		} else {
			setResult(resultCode);
			finish();
		}
	}

	@Subscribe
	public void onLoadSystemData(LoadSystemDataEvent event) {
		// Only the system data this screen asked for, after the sign-in.
		if (mSignInHeaders == null) {
			return;
		}
		AppStoreApplication.getInstance().provideAuthService().requestPrivateHome(mSignInHeaders, event.getSystemData());
	}

	@Subscribe
	public void onRequestPrivateHomeSuccess(RequestPrivateHomeSuccessEvent event) {
		setResult(ResultCodes.SUCCESS);
		finish();
	}

	@Subscribe
	public void onRequestPrivateHomeError(RequestPrivateHomeErrorEvent event) {
		Toast.makeText(this, R.string.appstore_errorMsg_dialogGenericError, Toast.LENGTH_LONG).show();
		setResult(ResultCodes.GENERIC_ERROR);
		finish();
	}
}
