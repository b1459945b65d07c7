// Stand-in for the Flurry Analytics SDK. Nothing is sent anywhere: events only go to logcat,
// and only while logging of events is on.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static boolean logEnabled;

    private static boolean logEvents;

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context) {
        log("session start");
    }

    public static void onEndSession(Context context) {
        log("session end");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (logEvents) {
            log("event " + eventId + " " + parameters);
        }
    }

    public static void onPageView() {
        log("page view");
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
