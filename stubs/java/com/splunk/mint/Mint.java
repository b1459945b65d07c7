// Stand-in for the Splunk Mint SDK (crash reports). Nothing is sent anywhere: reports and
// breadcrumbs only go to logcat.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {

    private static final String TAG = "Mint";

    private static String userIdentifier;

    public static void initAndStartSession(Context context, String apiKey) {
        Log.d(TAG, "session started");
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setFlushOnlyOverWiFi(boolean flushOnlyOverWiFi) {
    }

    public static void logException(Exception exception) {
        Log.w(TAG, "exception (user " + userIdentifier + ")", exception);
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        Log.d(TAG, "breadcrumb: " + breadcrumb);
    }
}
