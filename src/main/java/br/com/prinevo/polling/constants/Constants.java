/*
 * Shared values for the polling feature: the broadcast action used by the alarm intent, a date
 * pattern, a log tag, a day limit, and preference keys.
 */
package br.com.prinevo.polling.constants;

public class Constants {

    public static final int MAX_DISPLAY_INTERVAL_IN_DAYS = 7;
    public static final String ACTION_SENDING_POLLING = "br.com.prinevo.polling.action.message";
    public static final String DATE_MASK = "dd-MM-yyyy HH:mm";
    public static final String LOG_FEATURE_POLLING = "LOG_FEATURE_POLLING";

    /**
     * Written by persistReturnTime and read by recoverDateReturningTime.
     */
    public static final String PREFERENCES_POLLING_RETURN_TIME = "preferences_polling_next_time_to_request";
    public static final String PREFERENCES_POLLING_JSON = "preferences_polling_json";
    /**
     * Written by MyAlarmScheduler.schedule and read by recoverAlarmSetTime.
     */
    public static final String PREFERENCES_POLLING_ALARM_SET_TIME = "preferences_polling_alarm_set_time";
}
