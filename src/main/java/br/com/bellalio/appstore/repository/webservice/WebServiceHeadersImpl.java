/*
 * Builds the HTTP header maps for server requests. Default headers come from a string array of
 * "name:value" entries, and entries with no value are filled from device data. Auth headers start
 * from that default map and add entries chosen by resource id from a typed array: user token,
 * device id, chosen vertical and app version. Values for the token and vertical are read from
 * preferences on every call, so a change is seen on the next request.
 */
package br.com.bellalio.appstore.repository.webservice;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import br.com.prinevo.device.api.DeviceData;
import br.com.bellalio.appstore.interfaces.webservice.WebServiceHeaders;
import br.com.bellalio.cache.keys.StkAppChecker;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * implementation of WebServiceHeaders that builds request headers from resources, preferences and device data
 *
 */
public class WebServiceHeadersImpl implements WebServiceHeaders{

    private final Context mContext;

    /**
     * Values are split on every colon, so only the text between the first and second colon is
     * kept; "A:b:c" becomes header A with value "b".
     */
    private static final String SPLIT = ":";
    private static final String TOKEN = "TOKEN ";

    public WebServiceHeadersImpl(Context context) {
        mContext = context;
    }
    @Override
    public Map<String,String> loadDefaultHeaders() {
        Map<String, String> headerMap = new HashMap<>();
        String[] headerList = mContext.getResources().getStringArray(R.array.appstore_default_request_headers);
        for (int i = 0; i < headerList.length; i++) {
            String h = headerList[i];
            // An entry with no colon, such as "X", gives a one-element array and goes to the else
            // branch.
            String[] pair = h.split(SPLIT);
            if (pair.length > 1) {
                headerMap.put(pair[0], pair[1]);
            } else {
                // The empty value is written first, so the header stays present with "" when no
                // device-data rule matches its name.
                headerMap.put(pair[0], "");
                assignsDefaultValueHeader(mContext,headerMap, pair[0]);
            }
        }
        return headerMap;
    }

    @Override
    public Map<String,String> loadAuthHeaders() {
        // Starts from the defaults, so an auth header with the same name replaces the default
        // value.
        Map<String, String> headerMap = loadDefaultHeaders();
        TypedArray headerList = mContext.getResources().obtainTypedArray(R.array.appstore_auth_request_headers);
        for (int i = 0; i < headerList.length(); i++) {
            // Entries that are not resource references return the -1 default and are skipped by
            // the check below.
            int index = headerList.getResourceId(i, -1);
            if (index > 0) {
                assignsAuthValueHeader(headerMap, index);
            }
        }
        // The TypedArray is recycled only after the loop, once every resource id has been read.
        headerList.recycle();
        return headerMap;
    }

    @Override
    public void assignsDefaultValueHeader(Context context, Map<String,String> headerMap, String header) {
        // Names are matched by comparing to resource strings; each check is independent, so a name
        // that matches none adds nothing.
        if (header.equals(context.getString(R.string.header_x_asc_android_id))) {
            headerMap.put(context.getString(R.string.header_x_asc_android_id), DeviceData.getAndroidId(context));
        }

        if (header.equals(context.getString(R.string.header_x_asc_imei))) {
            headerMap.put(context.getString(R.string.header_x_asc_imei), DeviceData.getImei(context));
        }

        if (header.equals(context.getString(R.string.header_x_asc_mac_address))) {
            headerMap.put(context.getString(R.string.header_x_asc_mac_address), DeviceData.getWifiMacAddr(context));
        }

        if (header.equals(context.getString(R.string.header_x_asc_serial))) {
            headerMap.put(context.getString(R.string.header_x_asc_serial), DeviceData.getSerialNumber(context));
        }
    }

    @Override
    public void assignsAuthValueHeader(Map<String,String> headerMap, int value) {
        // The switch is on the resource ids listed in the auth array; any id not listed here is
        // ignored.
        switch (value) {
            case R.string.header_x_mip_authorization:
                checkValidateUserToken(headerMap);
                break;
            case R.string.header_x_mip_device_id:
                headerMap.put(mContext.getString(R.string.header_x_mip_device_id), DeviceData.getDeviceId(mContext));
                break;
            case R.string.header_x_app_frontend:
                // The frontend header is added only when the user has a non-empty chosen vertical
                // saved.
                if (isSelectedVerticalValid()) {
                    headerMap.put(mContext.getString(R.string.header_x_app_frontend), recoverChosenVertical());
                }
                break;
            case R.string.header_x_mip_version:
                headerMap.put(mContext.getString(R.string.header_x_mip_version), StkAppChecker.getAppVersionName(mContext));
                break;
            case R.string.header_x_mip_version_id:
                // The version code is turned into text, while the version header above carries the
                // version name.
                headerMap.put(mContext.getString(R.string.header_x_mip_version_id), String.valueOf(StkAppChecker.getAppVersionCode(mContext, mContext.getPackageName())));
        }
    }

    @Override
    public void checkValidateUserToken(Map<String,String> headerMap) {
        // A missing preference falls back to "", which the empty check below treats as no token.
        String userToken = PrefsUtil.getStringRes(mContext, R.string.appstore_preference_user_token, "");
        if(!TextUtils.isEmpty(userToken)){
            // The token is prefixed with "TOKEN "; a stored token "abc" is sent as "TOKEN abc".
            headerMap.put(mContext.getString(R.string.header_x_mip_authorization), TOKEN + userToken);
        }else{
            // With no token, the authorization entry is taken out of the map so no empty
            // authorization header is sent.
            headerMap.remove(headerMap.remove(mContext.getString(R.string.header_x_mip_authorization)));
        }
    }

    @Override
    public boolean isSelectedVerticalValid() {
       // Reads the same preference as recoverChosenVertical; the two are called one after the
       // other, so the value is read twice per request.
       return !TextUtils.isEmpty(PrefsUtil.getStringRes(mContext, R.string.appstore_preference_vertical_user_chosen, ""));
    }

    @Override
    public String recoverChosenVertical() {
        return PrefsUtil.getStringRes(mContext, R.string.appstore_preference_vertical_user_chosen, "");
    }

}
