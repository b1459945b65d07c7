// Stand-in for the Apptentive SDK entry point (engagement), whose 1.x API no registry serves. No
// survey or message is ever shown: sessions, events and custom device data are only kept here
// and logged.
package com.apptentive.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Apptentive {

    private static final String TAG = "Apptentive";

    private static final Map<String, String> customDeviceData = new HashMap<String, String>();

    /** Starts a session for the activity. */
    public static void onStart(Activity activity) {
        Log.d(TAG, "session start: " + activity.getClass().getSimpleName());
    }

    /** Ends the activity's session. */
    public static void onStop(Activity activity) {
        Log.d(TAG, "session end: " + activity.getClass().getSimpleName());
    }

    /** Engages an event. */
    public static void engage(Activity activity, String event) {
        Log.d(TAG, "engage " + event + " " + customDeviceData);
    }

    /** Adds a custom device data entry. */
    public static void addCustomDeviceData(Context context, String key, String value) {
        // Ignores the context and keeps the entry only for the log; the real SDK sends it to its
        // server.
        customDeviceData.put(key, value);
    }
}
