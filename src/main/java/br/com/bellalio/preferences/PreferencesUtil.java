/*
 * Reads and writes boolean settings in a shared preferences file. Its name must match the file the
 * download library opens, or the two sides would each see a separate file.
 */
package br.com.bellalio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Download settings, kept in the preferences file the download library reads
 * (DownloadPreferences.isWifiOnly).
 */
public class PreferencesUtil {

	private static final String PREFS_NAME = "donwloadlib_pref_settings_download";

	private static SharedPreferences getPrefs(Context context) {
		// The application context makes every caller's context open the same private file.
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void save(Context context, String key, Boolean value) {
		// commit writes synchronously, so the library sees the value at once.
		getPrefs(context).edit().putBoolean(key, value).commit();
	}
}
