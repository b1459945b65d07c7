/*
 * Builds the header map for polling requests from three sources, in this order: fixed name:value
 * pairs from a string-array resource, user headers whose names come from a second array and whose
 * values are computed per name, and device identifiers. getHeaders fills one instance map in that
 * order, so a later source overwrites an earlier one on a shared key. Device values that are empty
 * or equal to unknown are dropped, and user values that come out empty are skipped. The same map
 * object is refilled and returned on each call and is never cleared.
 */
package br.com.prinevo.polling;

import android.content.Context;
import android.text.TextUtils;

import br.com.prinevo.device.api.DeviceData;
import br.com.prinevo.polling.utility.Utility;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.prefs.PrefsUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppstoreHeaderCreator {

    private static final String TAG = AppstoreHeaderCreator.class.getName();

    public static final String HEADER_X_ASC_DEVICE_MAC_ADDRESS = "X-ASC-DEVICE-MAC-ADDRESS";
    public static final String HEADER_X_ASC_DEVICE_IMEI = "X-ASC-DEVICE-IMEI";
    public static final String HEADER_X_ASC_DEVICE_SERIAL = "X-ASC-DEVICE-SERIAL";
    public static final String HEADER_X_ASC_DEVICE_ANDROID_ID = "X-ASC-DEVICE-ANDROID-ID";

    private Context mContext;
    /**
     * Shared by both fill methods and handed out as is by getHeaders, so callers hold the live
     * map.
     */
    private Map<String, String> headers;

    public AppstoreHeaderCreator(Context context) {
        mContext = context;
        headers = new HashMap<String, String>();
    }

    public Map<String, String> getHeaders() {
        fillGenericHeaders();
        fillUserHeaders();
        headers.putAll(getDeviceStrategyHeaders(mContext));
        return headers;
    }

    private void fillGenericHeaders() {
        String[] headersArray = mContext.getResources().getStringArray(R.array.polling_default_request_headers);
        String[] sepparetedHeader;
        for (String h : headersArray) {
            // Each entry must contain a colon: Accept:text/plain gives key Accept and value
            // text/plain, while an entry with no colon leaves index 1 out of range.
            sepparetedHeader = h.split(":");
            headers.put(sepparetedHeader[0], sepparetedHeader[1]);
        }
    }

    private void fillUserHeaders() {
        String[] headersArray = mContext.getResources().getStringArray(R.array.polling_user_auth_request_headers);
        for (String h : headersArray) {
            String headerValue = getUserHeaderValue(h);
            // Empty values, such as the frontend header when no vertical is chosen, are left out
            // rather than sent blank.
            if (!TextUtils.isEmpty(headerValue)) {
                headers.put(h, headerValue);
            }
        }
    }

    /**
     * Picks the value by comparing the name to four header-name string resources; any other name
     * throws, so the user-auth array may list only those four.
     */
    private String getUserHeaderValue(String headerName) {
        String value = "";

        if (headerName.equals(mContext.getString(R.string.header_x_mip_version))) {
            value = Utility.getAppVersion(mContext);

        } else if (headerName.equals(mContext.getString(R.string.header_x_app_frontend))) {
            value = (isSelectedVerticalValid()) ? recoverChosenVertical() : "";
        } else if (headerName.equals(mContext.getString(R.string.header_x_mip_version_id))) {
            value = Utility.getAppVersionCode(mContext).toString();
        } else if (headerName.equals(mContext.getString(R.string.header_x_mip_device_id))) {
            value = DeviceData.getDeviceId(mContext);
        } else {
            throw new IllegalArgumentException("Header Inv\u00e1lido!");
        }
        return value;
    }

    public boolean isSelectedVerticalValid() {
        String chosenVertical = PrefsUtil.getStringRes(
                mContext, R.string.appstore_preference_vertical_user_chosen, "");
        return !TextUtils.isEmpty(chosenVertical);
    }

    public String recoverChosenVertical() {
        return PrefsUtil.getStringRes(mContext, R.string.appstore_preference_vertical_user_chosen, "");
    }

    public static Map<String, String> getDeviceStrategyHeaders(Context context) {
        Map<String, String> result = new HashMap<String, String>();
        result.put(HEADER_X_ASC_DEVICE_ANDROID_ID, DeviceData.getAndroidId(context));
        result.put(HEADER_X_ASC_DEVICE_SERIAL, DeviceData.getSerialNumber(context));
        result.put(HEADER_X_ASC_DEVICE_MAC_ADDRESS, DeviceData.getWifiMacAddr(context));
        result.put(HEADER_X_ASC_DEVICE_IMEI, DeviceData.getImei(context));
        checkHeadersGotValidValues(result);
        return result;
    }

    /**
     * Drops entries whose value is empty or the text unknown, removing them through the iterator
     * so the loop can keep going; for example, an IMEI of unknown removes that header, and each
     * kept header is logged.
     */
    public static void checkHeadersGotValidValues(Map<String, String> headersMap) {
        Iterator<String> iterator = headersMap.keySet().iterator();
        while (iterator.hasNext()) {
            String header = iterator.next();
            String value = headersMap.get(header);
            if (TextUtils.isEmpty(value) || value.equals("unknown")) {
                iterator.remove();
            } else {
                AppLog.logFeatureDebug(TAG, "LOG_FEATURE_POLLING", "Add valid header: [" + header + ": " + value + " ]");
            }
        }
    }
}
