/*
 * Wraps Apptentive engagement in static methods. The session and event calls act only when the
 * APPTENTIVE_PERMISSION string resource equals "enabled". Sessions start and stop with an
 * activity. registerEvent first pushes a fresh snapshot of device data to Apptentive and then
 * engages the event. createCustomDeviceData builds that snapshot from DeviceData and Utils.
 * addCustomDeviceDataToApptentive sends it, adding the selected frontend id and the MSISDN only
 * when they are non-empty. getDeviceId reads the device id header from the REST adapter's auth
 * headers instead.
 */
package br.com.bellalio.appstore.facades;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import br.com.prinevo.device.api.DeviceData;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.model.CustomDeviceDataBean;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.apptentive.android.sdk.Apptentive;

public class EngagementFacade {

    private final static String TAG = EngagementFacade.class.getSimpleName();

    public static void startSession(Activity activity) {

        if(permissionCheck(activity)) {
            Apptentive.onStart(activity);
        }
    }

    public static void endSession(Activity activity) {
        if(permissionCheck(activity)) {
            Apptentive.onStop(activity);
        }

    }

    public static void registerEvent(EngagementEvents event, Activity activity) {
        if(permissionCheck(activity)) {
            addCustomDeviceDataToApptentive(activity.getApplicationContext());
            Apptentive.engage(activity, event.toString());
        }
    }

    /**
     * Any other resource value turns startSession, endSession and registerEvent into no-ops; the
     * comparison is case-sensitive, so "Enabled" also disables them.
     */
    public static boolean permissionCheck(Activity activity) {
        String permission = activity.getString(R.string.APPTENTIVE_PERMISSION);

        if(permission.equals("enabled")) {
            return true;
        }
        return false;
    }

    public static String getDeviceId(Context context){
        String deviceId = null;
        try {
             // Yields null when the header is absent from the map; a missing header-name resource
             // also yields null through the catch below.
             deviceId = (String) AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().getAuthHeaders().get(context.getString(R.string.header_x_mip_device_id));
        }catch (Resources.NotFoundException e){
            return deviceId;
        }

        return deviceId;
    }

    public static CustomDeviceDataBean createCustomDeviceData(Context context){
        CustomDeviceDataBean customDeviceDataBean = new CustomDeviceDataBean();

        customDeviceDataBean.setMsisdn(Utils.getMSISDN(context));
        customDeviceDataBean.setDeviceId(DeviceData.getDeviceId(context));
        customDeviceDataBean.setAndroidVersion(DeviceData.getAndroidVersion());
        customDeviceDataBean.setModel(DeviceData.getModel());
        customDeviceDataBean.setCarrier(DeviceData.getCarrier(context));
        customDeviceDataBean.setCurrentCarrier(DeviceData.getCurrentCarrier(context));
        customDeviceDataBean.setConnection(Utils.isInWiFi(context));

        // Package info and the two install-source flags share one try block. If any of them
        // throws, the error is logged and the bean is still returned with the fields above set,
        // leaving these unset.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;

            customDeviceDataBean.setAppVersion(version);
            customDeviceDataBean.setPreloaded(DeviceData.isPreloaded(context));
            customDeviceDataBean.setUnknownSourcesChecked(DeviceData.isUnknownSourcesMarked(context));
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "Erro ao pegar dados do device!", e);
        }

        return customDeviceDataBean;
    }

    public static void addCustomDeviceDataToApptentive(Context context){
        CustomDeviceDataBean customDeviceDataBean = createCustomDeviceData(context);


        // The frontend id is sent only when a frontend is selected and its id is non-empty.
        FrontendBean frontendBean = AppStoreApplication.getInstance().provideFrontendService().recoverSelectedFrontend();
        if(frontendBean != null) {

            String frontendID = frontendBean.getId();
            if (!TextUtils.isEmpty(frontendID)) {
                Apptentive.addCustomDeviceData(context, "FrontendID", frontendID);
            }
        }

        if(!TextUtils.isEmpty(customDeviceDataBean.getMsisdn())){
            Apptentive.addCustomDeviceData(context, "Msisdn", customDeviceDataBean.getMsisdn());
        }

        // These keys are sent unconditionally, even when a value stayed unset after a failure
        // above; the two booleans are sent as the strings "true" or "false".
        Apptentive.addCustomDeviceData(context, "Device ID", customDeviceDataBean.getDeviceId());
        Apptentive.addCustomDeviceData(context, "Preloaded", String.valueOf(customDeviceDataBean.isPreloaded()));
        Apptentive.addCustomDeviceData(context, "Unknown Sources", String.valueOf(customDeviceDataBean.isUnknownSourcesChecked()));
        Apptentive.addCustomDeviceData(context, "Connection", customDeviceDataBean.isConnection());
        Apptentive.addCustomDeviceData(context, "AppVersion", customDeviceDataBean.getAppVersion());
    }



}
