/*
 * Gathers identifiers and device facts from system services and Build, returning "" when a
 * telephony or Wi-Fi service is missing. getDeviceId chains three sources so that it yields an id
 * even when the IMEI cannot be read. Every method is static and keeps no state.
 */
package br.com.prinevo.device.api;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device identifiers and facts sent to the servers (headers, push registration, device data).
 */
public class DeviceData {

	/**
	 * The IMEI when the device gives it, else the Android id, else (a host without one) the serial.
	 */
	public static String getDeviceId(Context context) {
		String imei = getImei(context);
		// For example, an IMEI of "" with an Android id of "a1" gives "a1", and when both are
		// empty or null the serial is used. TextUtils.isEmpty treats null and "" alike, which
		// covers getAndroidId returning null.
		String id = TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
		return TextUtils.isEmpty(id) ? getSerialNumber(context) : id;
	}

	public static String getAndroidId(Context context) {
		// Returns null when the setting is absent.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Empty when the app may not read it (READ_PHONE_STATE not granted, or Android 10 and later).
	 */
	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getDeviceId throws SecurityException without READ_PHONE_STATE, which is caught
			// below, and a null result is turned into "".
			String imei = telephonyManager != null ? telephonyManager.getDeviceId() : null;
			return imei != null ? imei : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static String getSerialNumber(Context context) {
		// The context is unused, because Build.SERIAL needs no lookup.
		return Build.SERIAL;
	}

	public static String getWifiMacAddr(Context context) {
		// The WifiManager comes from the application context so that the service is not tied to an
		// activity.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager != null && wifiManager.getConnectionInfo() != null
				? wifiManager.getConnectionInfo().getMacAddress() : "";
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/** Operator of the SIM card. */
	public static String getCarrier(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Can be "" when no SIM card is present.
		return telephonyManager != null ? telephonyManager.getSimOperatorName() : "";
	}

	/** Operator of the network the device is on now (differs from the SIM's when roaming). */
	public static String getCurrentCarrier(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
	}

	/**
	 * True when this app came installed with the system image.
	 */
	public static boolean isPreloaded(Context context) throws Settings.SettingNotFoundException {
		// FLAG_SYSTEM is also set for system-image apps that were later updated.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * The "unknown sources" setting; throws when the device never stored it.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isUnknownSourcesMarked(Context context) throws Settings.SettingNotFoundException {
		ContentResolver resolver = context.getContentResolver();
		// Any value other than 1 gives false, while a missing setting throws instead.
		return Settings.Secure.getInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
	}
}
