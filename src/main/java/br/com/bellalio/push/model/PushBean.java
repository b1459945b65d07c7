/*
 * Holds the registration data sent to the push gateway: token, device serial, user key,
 * application id and device OS. A static factory fills it from string resources, the caller's ids
 * and DeviceData, and getJson turns it into the JSON body with Gson.
 */
package br.com.bellalio.push.model;

import android.content.Context;

import br.com.prinevo.device.api.DeviceData;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.push.PushStringIds;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PushBean {

    private static final String TAG = PushBean.class.getSimpleName();

    private String token;
    private String serial;
    private String userKey;
    private String application;
    private String deviceOS;

    public PushBean() { }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Serializes all five fields through a type token for PushBean itself; with the default
     * GsonBuilder settings, fields left null are left out of the output.
     */
    public String getJson()
    {
        Type stringStringMap = new TypeToken<PushBean>()
        {

        }.getType();

        Gson gson = new GsonBuilder().create();
        return gson.toJson(this, stringStringMap);
    }

    /**
     * The GCM regId becomes the token and serviceId becomes the userKey; device OS and application
     * come from resources, and serial from DeviceData.
     */
    public static PushBean getPushInformation(Context context, String regId, String serviceId) {

        AppLog.logDebug(TAG, "Create Push Information!");

        PushBean bean = new PushBean();
        bean.setDeviceOS(context.getString(PushStringIds.push_device_system));
        bean.setToken(regId);
        bean.setApplication(context.getString(PushStringIds.push_notification_gateway_id));
        bean.setUserKey(serviceId);
        bean.setSerial(DeviceData.getDeviceId(context));

        AppLog.logDebug(TAG, "Created Object Push Information: [ " + bean.toString() + " ]");
        return bean;

    }

}
