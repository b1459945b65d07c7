/*
 * Compares the running platform's API level against fixed version codes to tell whether the device
 * runs an old Android release.
 */
package br.com.bellalio.cache.keys;

import android.os.Build;

public class AndroidVersionUtils {

	// Android 2.1 up to 2.3.x (API 7 to 10)
	public static boolean isLegacyAndroid() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return true;
		}
		return false;
	}

}
