package br.com.bellalio.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.push.registration2.GcmRegistration;
import br.com.bellalio.push.registration.RegisterTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a {@code Facade} to interact with the {@code Google Cloud Messaging} for android library.
 * Used to register the device for receive push notifications.
 */
public class PushClient {

    /** Log Tag for this class */
    private static final String logTag = PushClient.class.getSimpleName();

    /** Used to access registered gcm services, using {@code singleton} pattern */
    private static PushClient instance;

    /** Id to identify the gcm account, different sender Id values are different accounts. */
    private String senderId;

    /** User key sent with the gateway registration */
    private String userKey;

    /**
     * Null until setExtras is called, so getExtras may return null.
     */
    private Map<String, String> extras;

    /**
     * Used to create a {@link PushClient} instance or access a instanciated one.
     * This is part of the {@code singleton} pattern.
     *
     * @return {@link PushClient} instance
     */
    public static PushClient getInstance() {
        // Created on first call; later calls return the same instance, so its settings are shared
        // process-wide.
        if (instance == null) {
            instance = new PushClient();
        }

        return instance;
    }

    /**
     * Used to configure your {@code Google Cloud Messaging} account
     * The value of this identifier must be accessed with {@link PushClient#getSenderId()}
     *
     * @param gcmSenderId
     *         value to identify the gcm account, use the same sender Id getted from GMC account configuration.
     *
     * @return {@link PushClient} instance.
     */
    public PushClient setSenderId(String gcmSenderId) {
        // TextUtils.isEmpty rejects both null and the empty string.
        if (TextUtils.isEmpty(gcmSenderId)) {
            throw new IllegalArgumentException("Gcm Sender Id must not be null.");
        }

        this.senderId = gcmSenderId;
        return this;
    }

    public PushClient setUserKey(String userKey) {
        if (TextUtils.isEmpty(userKey)) {
            throw new IllegalArgumentException("User Key must not be null.");
        }

        this.userKey = userKey;

        return this;
    }

    /**
     * Sets the extras; a {@code null} value is stored as an empty map.
     */
    public PushClient setExtras(Map<String, String> extras) {
        if (extras != null) {
            // Stored by reference, so later changes the caller makes to the map are seen at
            // registration.
            this.extras = extras;
        } else {
            this.extras = new HashMap<String, String>();
        }

        return this;
    }

    /**
     *
     * @return value setted for sender id
     */
    public String getSenderId() {
        return senderId;
    }

    /**
     *
     * @return value setted for user key
     */
    public String getUserKey() {
        return userKey;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Needs senderId and userKey set; otherwise it only logs an error. It registers only when no
     * id is stored or the stored one has expired.
     */
    public void register(Context context) {
        if (isConfigured()) {
            if (checkPlayServices(context)) {

                // The application context is used for the lookup and the task, so the task does
                // not hold the caller's context.
                String stringRegistrationId = GcmRegistration.getRegistrationId(context.getApplicationContext());

                if (needsRegistration(context, stringRegistrationId)) {
                    startRegistrationTask(context.getApplicationContext(), this);
                } else {
                    AppLog.logDebug(logTag, "Don't need to register again.");
                }

            } else {
                AppLog.logDebug(logTag, "No valid Google Play Services APK found.");
            }
        } else {
            AppLog.logError(logTag, "You should initialize Push library with correct data for gcmSenderId and userKey.");
        }
    }

    /**
     * Check if this {@link PushClient} instance is configured.<br>
     * Is Used to check if the sender Id and user key fields are setted.
     *
     * @return boolean value to indicate if is configured
     */
    public boolean isConfigured() {
        return !TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(userKey);
    }

    boolean needsRegistration(final Context context, final String registrationId) {
        // A null id throws here; an empty id short-circuits the expiry check and forces
        // registration.
        return registrationId.isEmpty() || GcmRegistration.isRegistrationExpired(context.getApplicationContext());
    }

    /**
     * Checks whether Google Play Services is available; a user recoverable error is broadcast.
     */
    protected boolean checkPlayServices(final Context context) {
        boolean isValid = false;
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Returns true only for SUCCESS; recoverable errors are broadcast and others only logged,
        // both giving false.
        if (result != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                showPlayServicesError(context, result);
            } else {
                AppLog.logDebug(logTag, "This device is not supported.");
            }
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Broadcasts the recoverable error code to the application package.
     */
    private void showPlayServicesError(final Context context, final int resultCode) {
        AppLog.logDebug(logTag, "Gcm Received Message And Sending Broadcast [ br.com.bellalio.push.action.push.message ]");
        Intent intent = new Intent("br.com.bellalio.push.action.push.recoverable.error");
        intent.putExtra("appstore_gcm_result_code", resultCode);
        // Limits delivery to receivers in this app's package; they read the code from the extra
        // set above.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    void startRegistrationTask(final Context context, final PushClient pushClient) {
        // GoogleCloudMessaging.register blocks, so registration runs in the AsyncTask background.
        new RegisterTask(context, pushClient, GoogleCloudMessaging.getInstance(context.getApplicationContext())).execute(new Void[0]);
    }

}
