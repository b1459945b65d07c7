/*
 * Holds the heartbeat's stored keys and last result, and performs the post. sendHeartBeat only
 * hands the action to the dispatcher. The service thread then calls sendAction, which reads the
 * registration id, trusted msisdn and untrusted set from preferences, posts them as JSON and keeps
 * the interval the server answers. getSendInterval and isLastSendSuccessful expose that result,
 * and scheduleNextSend turns an interval into an alarm aimed at ImAliveReceiver. The one instance
 * is shared by the whole process, so its interval and flag always belong to the most recent send.
 */
package br.com.bellalio.im.alive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.im.alive.model.SendIntervalBean;
import br.com.bellalio.im.alive.receiver.ImAliveReceiver;
import br.com.bellalio.im.alive.sender.IntentSenderDispatcher;
import br.com.bellalio.im.alive.sender.SenderDispatcher;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.R;
import br.com.bellalio.net.cache.HttpRequester;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.prinevo.device.api.DeviceData;
import br.com.prinevo.dynamichost.DynamicHost;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * I'm-alive heartbeat. The app's events (start, login) and the alarm set after each send ask for a
 * heartbeat; {@link br.com.bellalio.im.alive.sender.ImAliveIntentService} posts it to the server,
 * which answers the interval until the next one.
 */
public class AliveManager {

    private static final String logTag = AliveManager.class.getSimpleName();

    /** Action of the alarm that ImAliveReceiver turns into the next heartbeat. */
    public static final String ACTION_SCHEDULED = "br.com.mcare.imalive.action.SCHEDULED";

    private static final String PREF_GCM_REGISTRATION_ID = "imalive_gcm_registration_id";
    private static final String PREF_TRUSTED_MSISDN = "imalive_trusted_msisdn";
    private static final String PREF_UNTRUSTED_MSISDNS = "imalive_untrusted_msisdns";

    /**
     * The single instance for the process, created on the first getInstance call.
     */
    private static AliveManager instance;

    private final Context context;
    private final SenderDispatcher dispatcher;
    private SendIntervalBean sendInterval = new SendIntervalBean();
    private boolean lastSendSuccessful;

    private AliveManager(Context context) {
        this.context = context;
        this.dispatcher = new IntentSenderDispatcher(context);
    }

    public static synchronized AliveManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the long-lived singleton never holds an activity;
            // later calls ignore their context argument.
            instance = new AliveManager(context.getApplicationContext());
        }
        return instance;
    }

    public AliveManager setGcmRegistrationId(String gcmRegistrationId) {
        PrefsUtil.putString(context, PREF_GCM_REGISTRATION_ID, gcmRegistrationId);
        return this;
    }

    /** The logged-in user's msisdn, sent with every heartbeat until clearUserToken. */
    public AliveManager setTrustedMsisdn(String msisdn) {
        PrefsUtil.putString(context, PREF_TRUSTED_MSISDN, msisdn);
        return this;
    }

    public void clearUserToken() {
        PrefsUtil.remove(context, PREF_TRUSTED_MSISDN);
    }

    /** Keys (such as a placed widget) sent with the heartbeat until removed. */
    public void addUntrustedMsisdn(String msisdn) {
        Set<String> untrusted = getUntrustedMsisdns();
        // Adding an msisdn that is already present leaves the set unchanged, but the set is still
        // written back.
        untrusted.add(msisdn);
        // commit writes synchronously, so the next getUntrustedMsisdns or sendAction sees the
        // change.
        PrefsUtil.getPrefs(context).edit().putStringSet(PREF_UNTRUSTED_MSISDNS, untrusted).commit();
    }

    public void removeUntrustedMsisdn(String msisdn) {
        Set<String> untrusted = getUntrustedMsisdns();
        untrusted.remove(msisdn);
        PrefsUtil.getPrefs(context).edit().putStringSet(PREF_UNTRUSTED_MSISDNS, untrusted).commit();
    }

    private Set<String> getUntrustedMsisdns() {
        // Returns a copy because the set that SharedPreferences returns must not be modified; the
        // copy can be changed and stored again. It is empty when nothing was ever added.
        return new HashSet<String>(PrefsUtil.getPrefs(context).getStringSet(PREF_UNTRUSTED_MSISDNS, new HashSet<String>()));
    }

    /** Starts the service that sends the heartbeat for this action. */
    public void sendHeartBeat(String action) {
        dispatcher.dispatch(action);
    }

    /**
     * Posts the heartbeat and keeps the interval the server answers. Blocks: it runs on the
     * ImAliveIntentService thread.
     */
    public void sendAction(String action) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("action", action);
        body.put("deviceId", DeviceData.getDeviceId(context));
        // Unset values are sent as empty strings rather than left out, so a user cleared by
        // clearUserToken goes out with msisdn "".
        body.put("gcmRegistrationId", PrefsUtil.getString(context, PREF_GCM_REGISTRATION_ID, ""));
        body.put("msisdn", PrefsUtil.getString(context, PREF_TRUSTED_MSISDN, ""));
        body.put("untrustedMsisdns", getUntrustedMsisdns());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");

        // The insecure base URL from DynamicHost, followed by the path from resources.
        String url = DynamicHost.with(context).getInsecureUrl() + context.getString(R.string.imalive_server_path);
        ServerResponse response = new HttpRequester().post(context, url, new Gson().toJson(body), headers, new HttpRequestConfig());

        // Only status 200 counts as success. Any other status, including other 2xx codes, leaves
        // sendInterval at the value of the last successful send, which is 0 before any.
        lastSendSuccessful = response.statusCode == HttpURLConnection.HTTP_OK;
        if (lastSendSuccessful) {
            // For example, the body {"sendInterval":600} gives 600 seconds, while a 200 with an
            // unreadable body gives 0, which isValid rejects.
            sendInterval = SendIntervalBean.fromJson(response.body);
        }
        AppLog.logFeatureDebug(logTag, "LOG_TAG_IM_ALIVE", "Heartbeat [" + action + "] status: " + response.statusCode);
    }

    public SendIntervalBean getSendInterval() {
        return sendInterval;
    }

    public boolean isLastSendSuccessful() {
        return lastSendSuccessful;
    }

    /** Sets the alarm that ImAliveReceiver turns into the next heartbeat. */
    public void scheduleNextSend(SendIntervalBean interval) {
        Intent intent = new Intent(ACTION_SCHEDULED);
        intent.setClass(context, ImAliveReceiver.class);
        // Every call uses the same action, class and request code 0, so it yields an equal
        // PendingIntent and FLAG_UPDATE_CURRENT reuses it. AlarmManager.set then replaces any
        // earlier alarm, which leaves at most one heartbeat alarm pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Seconds are turned into milliseconds on the elapsed clock, so an interval of 300 fires
        // 300000 ms from now. ELAPSED_REALTIME does not wake the device, so the alarm waits for
        // the next wake. The interval is used as given, and checking isValid is the caller's job.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval.getSendInterval() * 1000, pendingIntent);
    }

    /**
     * Turns ImAliveReceiver on or off: while the server refuses heartbeats, alarms and boot send
     * none; the app's own events still do.
     */
    public void setAliveEnabled(boolean enabled) {
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, ImAliveReceiver.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
