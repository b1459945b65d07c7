package br.com.bellalio.log;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

/**
 * <p>
 * Useful logging class to wrap android.util.Log. An instance of {@link LogConfig} is used to determine whether or not each level of logging should be enabled.
 * </p>
 * 
 * <p>
 * Usage: Call {@link AppLog#init(Context)} at application startup, usually from your Application's onCreate() method.
 * 
 * <pre>
 * 	public class MyApplication extends Application
 * 	{
 * 		&#064;Override
 * 		public void onCreate()
 * 		{
 * 			super.onCreate();
 * 			AppLog.init(this);
 * 		}
 * 	}
 * </pre>
 */
public class AppLog {

    /**
     * Every message goes out under this one logcat tag. The caller's tag is folded into the
     * message text instead.
     */
    private static final String TAG = AppLog.class.getSimpleName();


    /**
     * Initialise the log filter. Call this from your application entry point using the application objects context.
     * 
     * @param applicationContext The application object's context.
     */
    public static void init(final Context applicationContext) {
        // Delegates to the LogConfig singleton, which every log method below also queries for its
        // level flags.
        LogConfig.getInstance().init(applicationContext);
    }

    /**
     * Log a debug message, prefixed with the feature when feature logging is enabled
     * 
     * @param feature The feature name
     * @param pTag Text prepended to the message
     * @param msg The message
     */
    public static void logFeatureDebug(final String feature,final String pTag, final String msg) {
        if (LogConfig.getInstance().isDebugEnabled()) {
            if (LogConfig.getInstance().isFeatureEnabled()) {
                // The feature name is shown only when feature logging is on. Otherwise only the
                // tag and the message are logged.
                Log.d(TAG, nullToEmpty(feature) + " [FEATURE:] " + nullToEmpty(pTag) + " > " + nullToEmpty(msg));
            } else {
                Log.d(TAG, nullToEmpty(pTag) + " > " + nullToEmpty(msg));
            }
        }
    }

    /**
     * Writes one logcat line per header, so an empty array logs nothing.
     */
    public static void logRequestHeaders(final String feature, final String pTag, Header[] headers) {
        if (LogConfig.getInstance().isDebugEnabled()) {
            if (LogConfig.getInstance().isFeatureEnabled()) {
                for (int i = 0; i < headers.length; i++) {
                    Log.d(TAG, nullToEmpty(feature) + " [FEATURE:] " + nullToEmpty(pTag) + "---- REQUEST headers: [ " + headers[i].getName() + "] : " + headers[i].getValue());
                }
            } else {
                for (int i = 0; i < headers.length; i++) {
                    Log.d(TAG, nullToEmpty(pTag) + " > " + nullToEmpty(headers[i].getName()) + headers[i].getValue());
                }
            }
        }
    }

    /**
     * Each cookie is logged through its string form, one line per key. A key removed while
     * iterating logs as "null".
     */
    public static void logCookies(final String feature, final String pTag, ConcurrentHashMap<String, Cookie> mapCookies) {
        if (LogConfig.getInstance().isDebugEnabled()) {
            if (LogConfig.getInstance().isFeatureEnabled()) {
                for (String key : mapCookies.keySet()) {
                    Log.d(TAG, nullToEmpty(feature) + " [FEATURE:] " + nullToEmpty(pTag) + "---------- cookie: " + mapCookies.get(key) + "\n");
                }
            } else {
                for (String key : mapCookies.keySet()) {
                    Log.d(TAG, nullToEmpty(pTag) + " > " + mapCookies.get(key) + "\n");
                }
            }
        }
    }

    /**
     * Log a debug message
     * 
     * @param pTag Text prepended to the message
     * @param msg The message
     */
    public static void logDebug(final String pTag, final String msg) {
        if (LogConfig.getInstance().isDebugEnabled()) {
            Log.d(TAG, nullToEmpty(pTag) + ":" + nullToEmpty(msg));
        }
    }

    /**
     * Log a debug message and throwable
     * 
     *
     * @param pTag Text prepended to the message
     * @param msg The message
     * @param tr Throwable exception whose details will be sent to logcat
     */
    public static void logDebugThrowable(final String pTag, final String msg, final Throwable tr) {
        if (LogConfig.getInstance().isDebugEnabled()) {
            Log.d(TAG, nullToEmpty(pTag) + ":" + nullToEmpty(msg), tr);
        }
    }

    /**
     * Log a feature error message (enabled by the debug level)
     * 
     * @param feature The feature name
     * @param pTag Text prepended to the message
     * @param msg The message
     */
    public static void logFeatureError(final String feature, final String pTag, final String msg) {
        // Gated by the debug flag, not the error flag, so feature errors stay silent when only
        // error logging is enabled.
        if (LogConfig.getInstance().isDebugEnabled()) {
            Log.e(TAG, nullToEmpty(feature) + " [FEATURE:] " + nullToEmpty(pTag) + " > " + nullToEmpty(msg));
        }
    }

    /**
     * Log an error message
     * 
     *
     * @param pTag Text prepended to the message
     * @param msg The message
     */
    public static void logError(final String pTag, final String msg) {
        // Error output has its own flag, independent of the debug flag.
        if (LogConfig.getInstance().isErrorEnabled()) {
            Log.e(TAG, nullToEmpty(pTag) + ":" + nullToEmpty(msg));
        }
    }

    /**
     * Log an error message and throwable
     * 
     *
     * @param pTag Text prepended to the message
     * @param msg The message
     * @param tr Throwable exception whose details will be sent to logcat
     */
    public static void logErrorThrowable(final String pTag, final String msg, final Throwable tr) {
        if (LogConfig.getInstance().isErrorEnabled()) {
            Log.e(TAG, nullToEmpty(pTag) + ":" + nullToEmpty(msg), tr);
        }
    }

    /**
     * Despite the name, null becomes the text "null", not an empty string. A null tag therefore
     * logs as "null:message".
     */
    private static String nullToEmpty(final String msg) {
        return (msg != null ? msg : "null");
    }

}
