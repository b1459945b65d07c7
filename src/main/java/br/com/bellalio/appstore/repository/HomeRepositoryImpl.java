/*
 * Keeps the raw home JSON in preferences under one key, accepts it only when it parses into a
 * HomeBean, and rebuilds the bean on each read. loadStateUser and hasReceivedFrontend both go
 * through recoverHome, so each of them re-parses the stored text.
 */
package br.com.bellalio.appstore.repository;

import android.content.Context;
import android.text.TextUtils;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.HomeRepository;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.model.UserBean;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.prefs.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeRepositoryImpl implements HomeRepository {

	private static final String PREF_KEY_HOME = "prefKeyHome";
	private static final String TAG = HomeRepositoryImpl.class.getSimpleName();
	private static final String JSON_NULL = "JSON data cannot be null";

	private final Context mContext;

	public HomeRepositoryImpl(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Returns false and leaves the stored home untouched when the text is empty or fails to parse.
	 * True means it was written.
	 */
	@Override
	public boolean saveHome(final String jsonHome) {
		boolean isValid = false;
		if (isHomeValid(jsonHome)) {
			isValid = true;
			PrefsUtil.putString(this.mContext, PREF_KEY_HOME, jsonHome);
		}
		return isValid;
	}

	/**
	 * Reads through the application singleton's context rather than mContext. Returns null when
	 * nothing is stored or when parsing throws.
	 */
	@Override
	public HomeBean recoverHome() {
		HomeBean home = null;

		final AppStoreApplication appStoreApplication = AppStoreApplication.getInstance();
		final Context context = appStoreApplication.getApplicationContext();
		final String saveJsonHome = PrefsUtil.getString(context, PREF_KEY_HOME, "");

		if (TextUtils.isEmpty(saveJsonHome)) {
			return home;
		}

		try {
			final JSONObject jsonHome = new JSONObject(saveJsonHome);
			home = new HomeBean(jsonHome);
		} catch (JSONException e) {
			AppLog.logErrorThrowable(TAG, "Error while parsing Home", e);
		}
		return home;
	}

	/**
	 * Valid means only that new HomeBean accepts the text without a JSONException. The bean built
	 * for the check is discarded.
	 */
	@Override
	public boolean isHomeValid(final String jsonHome) {
		boolean isValid = false;
		if (TextUtils.isEmpty(jsonHome)) {
			AppLog.logError(TAG, JSON_NULL);
		} else {
			try {
				new HomeBean(new JSONObject(jsonHome));
				isValid = true;
			} catch (JSONException e) {
				AppLog.logErrorThrowable(TAG, "Error while parsing Home", e);
			}
		}
		return isValid;
	}

	@Override
	public UserBean loadStateUser() {
		// Returns null when no saved, parsable home exists, since recoverHome returns null then.
		final HomeBean home = recoverHome();
		return home != null ? home.user : null;
	}

	/**
	 * False when no home is stored, when the stored home fails to parse, or when its frontend
	 * field is empty.
	 */
	@Override
	public boolean hasReceivedFrontend() {
		HomeBean homeBean = recoverHome();
		return homeBean != null && !TextUtils.isEmpty(homeBean.frontend);
	}
}
