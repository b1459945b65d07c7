/*
 * Answers whether packages are installed and reads version information through the PackageManager.
 * The installed-application list is fetched once and kept in a static field, so later checks see
 * the same snapshot until resetInstalledApps clears it. Names in the known SIM toolkit list are
 * treated as one group: asking about any of them returns true when any listed toolkit package is
 * present.
 */
package br.com.bellalio.cache.keys;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import br.com.bellalio.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class StkAppChecker {

	private static final String TAG = StkAppChecker.class.getSimpleName();

	private static List<ApplicationInfo> installedApps;

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (installedApps == null) {
			installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		}

		// For a toolkit name, the requested package itself is not compared. With com.lge.stkfake
		// installed, asking for com.android.stk still returns true.
		if (isStkPackage(packageName)) {

			for (ApplicationInfo applicationInfo : installedApps) {

				for (String stkPackage : getStkPackages()) {

					if (stkPackage.equals(applicationInfo.packageName)) {
						return true;
					}
				}

			}

		} else {

			for (ApplicationInfo applicationInfo : installedApps) {

				if (packageName.equals(applicationInfo.packageName)) {
					return true;
				}

			}

		}

		return false;
	}

	public static void resetInstalledApps() {
		installedApps = null;
	}

	public static String getAppVersionName(Context context) {
		// Stays empty if the lookup of the app's own package throws.
		String versionCode = "";

		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.logDebug(TAG, "Erro ao recuperar a versão do aplicativo");
		}
		return versionCode;

	}

	public static int getAppVersionCode(Context context, String packageName) {
		int versionCode = -1;

		// Returns -1 when the package is not in the cached list or the lookup throws. For a
		// toolkit name this can happen even when isPackageInstalled is true, if the installed
		// toolkit is a different one.
		if (isPackageInstalled(context, packageName)) {

			try {
				versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				AppLog.logDebug(TAG, "Erro ao recuperar a versão do aplicativo");
			}
		}

		return versionCode;

	}

	// Known SIM toolkit package names
	public static List<String> getStkPackages() {

		// A new list is built on each call, so a caller that changes it does not affect later
		// checks.
		List<String> stkPackages = new ArrayList<String>();
		stkPackages.add("com.android.stk");
		stkPackages.add("com.sec.android.app.latin.launcher.stk");
		stkPackages.add("com.lge.stkfake");
		stkPackages.add("com.mediatek.StkSelection");

		return stkPackages;
	}

	public static boolean isStkPackage(String packageName) {
		// Null or empty names are never treated as toolkit packages.
		if (packageName != null && !packageName.equals("")) {
			return getStkPackages().contains(packageName);
		}
		return false;
	}

}
