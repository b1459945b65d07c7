/*
 * Builds the shortcut icon URL and the request headers used to download it. The URL joins the
 * dynamic host's insecure base, the app store context path and a formatted shortcut component
 * carrying the package name and a screen density bucket. Headers come from two string-array
 * resources: fixed name:value pairs or device identifiers, plus auth entries resolved to app
 * version, device id and the stored frontend choice. setHeaders copies the resulting map onto a
 * connection before it connects.
 */
package br.com.prinevo.shortcut.publisher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import br.com.prinevo.device.api.DeviceData;
import br.com.prinevo.dynamichost.DynamicHost;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.prefs.PrefsUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ShortcutUrl {

    private static final String TAG = ShortcutUrl.class.getSimpleName();

    public static String get(Context context, String packageName) {
        // The format resource receives packageName as its first argument and the density bucket
        // second; for example, a 320 dpi screen supplies xhdpi.
        return getHttpServer(context) + getServerContextAppstore(context) + context.getString(R.string.server_comp_media_shortcut, packageName, getDensity(context));
    }

    private static String getHttpServer(Context context) {
        return DynamicHost.with(context).getInsecureUrl();
    }

    private static String getServerContextAppstore(Context context) {
        return context.getResources().getString(R.string.server_context_appstore);
    }

    public static String getDensity(Context context) {
        String density;
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                density = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                density = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                density = "xxxhdpi";
                break;
            // Any density not listed, such as 420 or 560 dpi, falls back to hdpi.
            default:
                density = "hdpi";
        }
        return density;
    }

    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        String[] defaultHeaders = context.getResources().getStringArray(R.array.appstore_default_request_headers);
        for (String defaultHeader : defaultHeaders) {
            // Entries are split on every colon, so "Accept:image/png" gives the name Accept and
            // the value image/png. A value that itself contains a colon keeps only its text up to
            // that colon.
            String[] categoryArray = defaultHeader.split(":");
            if (categoryArray.length > 1) {
                headers.put(categoryArray[0], categoryArray[1]);
            } else {
                // A bare name first gets an empty value; assignsDefaultValueHeader overwrites it
                // only when the name equals one of the four device identifier header names.
                headers.put(categoryArray[0], "");
                assignsDefaultValueHeader(context, headers, categoryArray[0]);
            }
        }

        // Each item is a string resource id that selects which computed value to add; unrecognized
        // ids, and the -1 returned for a non-reference item, add nothing.
        TypedArray authHeaders = context.getResources().obtainTypedArray(R.array.appstore_auth_request_headers);
        for (int i = 0; i < authHeaders.length(); i++) {
            int key = authHeaders.getResourceId(i, -1);
            if (key == R.string.header_x_mip_version) {
                headers.put(context.getString(R.string.header_x_mip_version), getVersion(context));
            } else if (key == R.string.header_x_mip_version_id) {
                headers.put(context.getString(R.string.header_x_mip_version_id), getVersionCode(context));
            } else if (key == R.string.header_x_mip_device_id) {
                headers.put(context.getString(R.string.header_x_mip_device_id),
                        DeviceData.getDeviceId(context));
            } else if (key == R.string.header_x_app_frontend) {
                String user_vertical_chosen = getAppFrontend(context);
                // The frontend header is left out entirely while no frontend id has been saved.
                if (!TextUtils.isEmpty(user_vertical_chosen)) {
                    headers.put(context.getString(R.string.header_x_app_frontend), user_vertical_chosen);
                }
            }
        }
        // The TypedArray is released only after the loop, since length and getResourceId need it
        // while reading.
        authHeaders.recycle();

        return headers;
    }

    /**
     * Each of the four checks runs independently, and a match replaces the empty placeholder
     * stored under the same key.
     */
    private static void assignsDefaultValueHeader(Context context, Map<String, String> headers, String header) {
        if (header.equals(context.getString(R.string.header_x_asc_android_id)))
            headers.put(context.getString(R.string.header_x_asc_android_id),
                    DeviceData.getAndroidId(context));
        if (header.equals(context.getString(R.string.header_x_asc_imei)))
            headers.put(context.getString(R.string.header_x_asc_imei),
                    DeviceData.getImei(context));
        if (header.equals(context.getString(R.string.header_x_asc_mac_address)))
            headers.put(context.getString(R.string.header_x_asc_mac_address),
                    DeviceData.getWifiMacAddr(context));
        if (header.equals(context.getString(R.string.header_x_asc_serial)))
            headers.put(context.getString(R.string.header_x_asc_serial),
                    DeviceData.getSerialNumber(context));
    }

    private static String getAppFrontend(Context context) {
        return PrefsUtil.getStringRes(context, R.string.shortcut_preference_vertical_user_chosen, "");
    }

    /**
     * A null connection or map makes this a no-op. Otherwise every entry is logged and set with
     * setRequestProperty, which replaces any earlier value for that name, so it must run before
     * connect.
     */
    public static void setHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (conn != null && headers != null) {
            for (String header : headers.keySet()) {
                String value = headers.get(header);
                AppLog.logDebug(TAG, "---- REQUEST headers: [" + header + "] : " + value);
                conn.setRequestProperty(header, value);
            }
        }
    }

    /**
     * Utility method to get APK version code.
     */
    private static String getVersionCode(Context context) {
        // Stays -1 when the package lookup fails, so the header then carries the string "-1".
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logDebug(TAG, "Erro ao recuperar a versão do aplicativo");
        }
        return String.valueOf(versionCode);
    }

    /**
     * Utility method to get APK version name.
     */
    private static String getVersion(Context context) {
        // An empty string is sent when the version name cannot be read.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logDebug(TAG, "Erro ao recuperar a versão do aplicativo");
        }
        return version;
    }
}
