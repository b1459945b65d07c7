/*
 * Keeps GCM registration state in shared preferences and hands new registrations to the push
 * gateway. The registration id is stored with the app version code, and getRegistrationId returns
 * an empty string when the id is missing or the version differs, which forces a new registration
 * after an app update. A separate expiry timestamp, written by storeExpireDate from a configured
 * day count, is read by isRegistrationExpired. registerInGateway builds a PushBean, sends it
 * through GatewayClient and passes the result, with the regId, to GatewayResponseHandler.
 */
package br.com.bellalio.push.registration2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.bellalio.push.PushIntegers;
import br.com.bellalio.push.gateway.payload.GatewayClient;
import br.com.bellalio.push.gateway.GatewayResponseHandler;
import br.com.bellalio.push.model.PushBean;

import java.util.Date;
import java.util.Map;

public class GcmRegistration {

    private static String TAG = GcmRegistration.class.getSimpleName();

    /**
     * Salva a data de expiração do registro (agora + dias configurados).
     */
    public static void storeExpireDate(Context context) {

        // The product 86,400,000 fits in an int; multiplying the long by the day count stays in
        // long, so with 7 configured days expireTime is now plus 604,800,000 ms.
        long DAY_IN_MILLI = 1000 * 60 * 60 * 24;
        long expireTime = new Date().getTime() + DAY_IN_MILLI * getDaysToExpire(context);

        PrefsUtil.putLong(context, "appstore_gcm_registration_expireDate", expireTime);
        AppLog.logDebug(TAG, "Created Expire Date!");

    }

    public static int getDaysToExpire(Context context) {
        return context.getResources().getInteger(PushIntegers.push_days_to_expire);

    }

    /**
     * Salva o Registration Id e o numero de versão do aplicativo.
     */
    public static void saveRegistrationId(Context context, String regId) {
        // Storing the version beside the id lets getRegistrationId detect an app update later.
        int appVersion = getAppVersion(context);
        AppLog.logDebug(TAG, "Saving regId on app version " + appVersion);
        // Mantem a preferencia
        PrefsUtil.putString(context, "appstore_gcm_registration_id", regId);
        PrefsUtil.putInt(context, "appstore_gcm_registration_appVersion", appVersion);
        AppLog.logDebug(TAG,"Saved in Shared Preferences Sending The Record Push Notification Gateway!");

    }

    /**
     * Gets the current gcm registration id.
     * <p>
     * If result is empty, no registration was found or the application has been updated and should be
     * registered again.
     *
     * @return registration id
     */
    public static String getRegistrationId(Context ctx) {

        String registrationId = PrefsUtil.getString2(ctx, "appstore_gcm_registration_id", "");

        if( registrationId.isEmpty() ) {
            AppLog.logDebug(TAG, "Registration not found.");
            return "";
        }

        // A missing version falls back to Integer.MIN_VALUE, which no real versionCode matches, so
        // the stored id is treated as stale.
        int registeredVersion = PrefsUtil.getInt2(ctx, "appstore_gcm_registration_appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(ctx);

        if (registeredVersion != currentVersion) {
            AppLog.logDebug(TAG, "App version changed.");
            return "";
        }

        return registrationId;

    }

    /**
     * A lookup of the app's own package is not expected to fail; if it does, the checked exception
     * becomes an unchecked RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Retorna true se não houver data de expiração salva ou se ela já passou.
     */
    public static boolean isRegistrationExpired(Context context) {

        // -1 means no expiry date was stored, which counts as expired.
        long timeInDate = PrefsUtil.getLong2(context, "appstore_gcm_registration_expireDate", -1);

        if ( timeInDate  != -1) {

            Date currentDate = new Date();
            Date expireIn = new Date(timeInDate);

            // before is strict, so a current time equal to the expiry time already counts as
            // expired.
            if ( currentDate.before( expireIn) ){
                return false;
            }

        }

        return true;
    }

    public static void registerInGateway(Context context, String regId, String serviceId, Map<String, String> customParams) {
        AppLog.logDebug(TAG, "Gcm Successfully Registered [ " + regId + " ]");
        AppLog.logDebug(TAG, "Starting Register in Push Notification Gateway!");

        // The regId is passed again so the response handler can act on the same registration it
        // just sent.
        GatewayResponseHandler.handleRegisterResponse(context,
                new GatewayClient(context).send(PushBean.getPushInformation(context, regId, serviceId), customParams),
                regId);

    }

}
