/*
 * Schedules a one-shot broadcast alarm that carries the top-level fields of a JSON object as
 * string extras, and records the scheduled time in preferences. The constructor only stores the
 * context and JSON; schedule() builds an intent with ACTION_SENDING_POLLING limited to this app's
 * package, fills its extras from the JSON, registers it with AlarmManager and then saves the time
 * in milliseconds. If the JSON does not parse, the alarm is still set, with no extras.
 */
package br.com.prinevo.polling.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.prefs.PrefsUtil;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import static br.com.prinevo.polling.constants.Constants.ACTION_SENDING_POLLING;
import static br.com.prinevo.polling.constants.Constants.PREFERENCES_POLLING_ALARM_SET_TIME;

public class MyAlarmScheduler {

    private static final String TAG = MyAlarmScheduler.class.getSimpleName();

    private Context mContext;
    private String json;

    public MyAlarmScheduler(Context context, String json) {
        this.mContext = context;
        this.json = json;
    }

    public void schedule(Calendar calendar) {
        setAlarmManager(calendar);
        saveCreationOfAlarmOnPreferences(calendar);
        AppLog.logFeatureDebug(TAG, "POLLING", "Alarm scheduled to: " + calendar.getTime());
    }

    private void setAlarmManager(Calendar scheduleTime) {
        Intent alaIntent = createAlarmIntent(json);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC fires at the given wall-clock time but does not wake a sleeping device; delivery
        // waits until the device is awake.
        alarmManager.set(AlarmManager.RTC, scheduleTime.getTimeInMillis(), getPendingIntent(alaIntent));
    }

    private PendingIntent getPendingIntent(Intent alaIntent) {
        // Request code 0 and an intent that differs only in extras give the same PendingIntent
        // every time, so a new schedule replaces the previous alarm and FLAG_UPDATE_CURRENT swaps
        // in the new extras.
        return PendingIntent.getBroadcast(mContext, 0, alaIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void saveCreationOfAlarmOnPreferences(Calendar scheduleTime) {
        PrefsUtil.putLong(mContext, PREFERENCES_POLLING_ALARM_SET_TIME, scheduleTime.getTimeInMillis());
    }

    private Intent createAlarmIntent(final String json) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_SENDING_POLLING);
        intent.setPackage(mContext.getPackageName());

        final Bundle bundle = fillBundleWithJsonFields(json);
        intent.putExtras(bundle);

        return intent;
    }

    private Bundle fillBundleWithJsonFields(final String json) {
        final Bundle bundle = new Bundle();

        try {
            JSONObject jsonObj = new JSONObject(json);
            Iterator<String> keys = jsonObj.keys();

            while (keys.hasNext()) {
                String chave = keys.next();
                // Every value becomes a string: {"a":1,"b":{"c":true}} yields a="1" and
                // b="{\"c\":true}", so nested objects and arrays arrive as JSON text.
                String valor = jsonObj.get(chave).toString();
                bundle.putString(chave, valor);
            }
        } catch (JSONException e) {
            // The parse happens before any key is read, so a malformed string leaves the bundle
            // empty.
            AppLog.logErrorThrowable(TAG, "JsonException ao parsear mJson da lib de pooling. JSON: " + json, e);
        }

        return bundle;
    }
}
