/*
 * Decides when to ask a repository for polling data, handles the answer and schedules a display
 * alarm from it, keeping timing state in shared preferences and the repository.
 * requestNotification checks connectivity, the absence of a future alarm and a stored earliest
 * next-request time, then registers this object on the Otto bus and calls the repository. Results
 * come back as Otto events to the two @Subscribe handlers, which unregister it again. A 200 answer
 * is saved as JSON, broadcast with ACTION and turned into an alarm time; a 204, or a display time
 * already past, instead stores a randomized next-request time taken from the interval headers.
 * scheduleAlarmAgain rebuilds the alarm from the saved JSON, and a cached app version code
 * discards saved state once the version code changes.
 */
package br.com.prinevo.polling.service.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.prinevo.dynamichost.DynamicHost;
import br.com.prinevo.polling.AppstoreHeaderCreator;
import br.com.prinevo.polling.R;
import br.com.prinevo.polling.alarm.MyAlarmScheduler;
import br.com.prinevo.polling.event.OnRequestPollingError;
import br.com.prinevo.polling.event.OnRequestPollingSuccess;
import br.com.prinevo.polling.model.PollingBean;
import br.com.prinevo.polling.repository.PollingRepository;
import br.com.prinevo.polling.service.PollingService;
import br.com.prinevo.polling.utility.BusProvider;
import br.com.prinevo.polling.utility.Utility;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.prefs.PrefsUtil;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * One shared instance per process, built on the first getInstance call; it holds the application
 * context and the repository that the request and the stored alarm and return times go through.
 */
public class PollingServiceImpl implements PollingService {

    /**
     * Preference key for the version code the saved alarm belongs to; it is compared with the
     * installed version code to detect an update.
     */
    private static final String CACHE_VERSION_CODE = "POLLING_VERSION_CODE";

    private static PollingServiceImpl instance;

    /**
     * Broadcast action sent for a 200 response; EXTRA_HEADERS holds the response headers as a
     * serializable HashMap and EXTRA_BODY holds the polling JSON.
     */
    public static final String ACTION = "br.com.prinevo.polling.action.received_data";
    public static final String EXTRA_HEADERS = "headers";
    public static final String EXTRA_BODY = "body";

    private static final String TAG = PollingServiceImpl.class.getSimpleName();
    private Context mContext;

    /**
     * Upper bound for the randomized wait before the next request: 24 * 24 * 60 * 60 * 1000 ms,
     * which is 24 days or 2,073,600,000 ms.
     */
    private static final long MAX_TIME_TO_WAIT_UNTIL_FETCH_AGAIN = 24 * 24 * 60 * 60 * 1000L;

    /**
     * Response header names giving the bounds, in seconds, of the wait before the next request;
     * both must be present and non-empty to be used.
     */
    public static final String X_POLLING_INTERVAL_MIN = "X-POLLING-INTERVAL-MIN";
    public static final String X_POLLING_INTERVAL_MAX = "X-POLLING-INTERVAL-MAX";

    private PollingRepository repository;

    /**
     * Only the first call's context and repository are used; later calls return the existing
     * instance and ignore their arguments.
     */
    public static PollingServiceImpl getInstance(Context context, PollingRepository repository) {
        if (instance == null) {
            instance = new PollingServiceImpl(context, repository);
        }

        return instance;
    }

    private PollingServiceImpl(Context context, PollingRepository repository) {
        // Keeping the application context means the long-lived singleton does not hold on to
        // whatever context the caller passed.
        this.mContext = context.getApplicationContext();
        this.repository = repository;
    }

    /**
     * Request notification using the dynamic host, the default service path and the appstore headers.
     */
    @Override
    public void requestNotification() {
        // Uses the insecure URL from DynamicHost, the path from the string resource and the
        // appstore headers, then applies the same guards as the three-argument overload.
        requestNotification(DynamicHost.with(mContext).getInsecureUrl(),
                mContext.getString(R.string.polling_service_path),
                new AppstoreHeaderCreator(mContext.getApplicationContext()).getHeaders());
    }

    /**
     * Request notification using {@param host}, {@param path} and an empty {@link HashMap} to headers.
     */
    @Override
    public void requestNotification(final String host, final String path) {
        requestNotification(host, path, new HashMap<String, String>());
    }

    /**
     * Request notification using {@param host}, {@param path} and a valid instance of {@param headers}.
     */
    @Override
    public void requestNotification(final String host, final String path, final Map<String, String> headers) {
        AppLog.logFeatureDebug(TAG, "POLLING", String.format("Trying request new notification. [endpoint: %s], [servicePath: %s]", host, path));

        // Discards saved polling state when a pending alarm belongs to an older version code,
        // before the request guards below are evaluated.
        if (isAlarmInvalid(mContext)) {
            AppLog.logDebug(TAG, "Saved alarm is invalid!! ");
            clearPollingPreferences(mContext);
        }

        // A request goes out only when the device is connected, no alarm lies in the future and
        // the current time is strictly after the stored return time; otherwise nothing is sent and
        // no event is awaited.
        if (Utility.isConnected(mContext)
                && !hasAnAlarmSet()
                && hasPassedTimeToReturn(Calendar.getInstance().getTime())) {

            AppLog.logFeatureDebug(TAG, "POLLING", "Is able to try request new polling data!");
            AppLog.logFeatureDebug(TAG, "POLLING", "<<<<< RETROFIT LOG DISABLED >>>>> - Enable using PollingHttpClient.logLevel(RestAdapter.LogLevel.FULL)!");

            // Registration must come before the repository call so the success or error event can
            // reach this object; each handler unregisters it, so every started request registers
            // once.
            BusProvider.getInstance().register(this);
            repository.requestNotification(host, path, headers);
        } else {
            AppLog.logFeatureDebug(TAG, "POLLING", "NOT enabled to try request new polling data!");
        }
    }

    /*
       Safety Policy: If the saved version code is different from the current version code, invalidate the saved polling Alarm.
       "Invalidate the saved polling alarm" means clear all polling datas on device.
     */
    private boolean isAlarmInvalid(Context context) {

        boolean alarmWasInvalided = false;

        // Invalidation needs a pending alarm. The cached version code is rewritten here and when an
        // alarm is scheduled, so the same version change invalidates at most once.
        if (hasAnAlarmSet() && isVersionUpdated(context)) {

            updateCacheVersionCode(context);

            alarmWasInvalided = true;
        }

        return alarmWasInvalided;
    }

    /**
     * Compares the cached code, 0 when never saved, with the installed one; a failed package
     * lookup also yields 0, so with an empty cache it counts as no change.
     */
    private boolean isVersionUpdated(Context context) {
        return getCacheVersionCode(context) != getCurrentVersionCode(context);
    }

    private int getCurrentVersionCode(Context context) {

        int versionCode = 0;

        try {

            // versionCode of the installed package; it stays 0 if the lookup throws
            // NameNotFoundException.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logErrorThrowable(TAG, "Erro ao procurar a chave!", e);
        }

        return versionCode;
    }

    private int getCacheVersionCode(Context context) {
        return PrefsUtil.getInt2(context, CACHE_VERSION_CODE, 0);
    }

    /**
     * Stores the installed version code; called when invalidating and after scheduling an alarm in
     * onRequestPollingSuccess.
     */
    private void updateCacheVersionCode(Context context) {
        PrefsUtil.putInt(context, CACHE_VERSION_CODE, getCurrentVersionCode(context));
    }

    /**
     * If there is already a saved alarm, there is no need to have a new one.
     */
    @Override
    public boolean hasAnAlarmSet() {

        // Starts true and becomes false only when the stored alarm set time is earlier than now,
        // so a time equal to the current millisecond still counts as a set alarm.
        boolean isThereSavedAlarm = true;

        // If the "Alarm set datetime" is less than the current datetime,
        // the alarm that was saved has already expire.
        if (repository.recoverAlarmSetTime() < System.currentTimeMillis()) {
            AppLog.logDebug(TAG, "There is no future alarm.");

            isThereSavedAlarm = false;
        }

        return isThereSavedAlarm;
    }

    /**
     * @return true if the time of the request is after the time of return. Return false otherwise.
     */
    @Override
    public boolean hasPassedTimeToReturn(final Date dateTime) {
        // Strict comparison: a request at exactly the stored return time is not yet allowed.
        return dateTime.after(getReturningDateTime());
    }

    /**
     * Rebuilds the display alarm from the saved polling JSON (the log names
     * ACTION_BOOT_COMPLETED); on a version change it only clears state, and with no future alarm
     * it does nothing.
     */
    @Override
    public void scheduleAlarmAgain() {

        AppLog.logDebug(TAG, "on rescheduleAlarm...");

        if (isAlarmInvalid(mContext)) {
            AppLog.logDebug(TAG, "Saved alarm is invalid!! ");
            clearPollingPreferences(mContext);

        } else {

            if (hasAnAlarmSet()) {

                AppLog.logDebug(TAG, "Recreating Alarm in Action ACTION_BOOT_COMPLETED!");

                PollingBean polling = getSavedPollingObject();

                // An invalid saved object, or a firing time no longer in the future, clears all
                // polling preferences instead of scheduling.
                if (polling.isValid()) {

                    // The firing time is recomputed, so the random delay is drawn again and may
                    // differ from the one used when the alarm was first scheduled.
                    Calendar calendarFiring = createCalendarFiringTime(polling);

                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    AppLog.logFeatureDebug(TAG, "POLLING", "Hour of Firing: " + formatter.format(calendarFiring.getTime()));

                    // Check if the time of the alarm has already expired
                    // Expired Time: less than the current time
                    if (calendarFiring.after(Calendar.getInstance())) {
                        new MyAlarmScheduler(mContext, polling.getJson()).schedule(calendarFiring);

                    } else {
                        AppLog.logFeatureDebug(TAG, "POLLING", "Time to display has already passed.");
                        clearPollingPreferences(mContext);
                    }

                } else {
                    AppLog.logFeatureDebug(TAG, "POLLING", "Polling object is invalid.");
                    clearPollingPreferences(mContext);
                }
            }
        }
    }

    public PollingBean getSavedPollingObject() {
        // Reads the JSON written by persist; the empty default applies when nothing was saved or
        // clearPollingPreferences removed it.
        String savedPollingObject = PrefsUtil.getString2(mContext, "preferences_polling_json", "");

        return new Gson().fromJson(savedPollingObject, PollingBean.class);
    }

    private Date getReturningDateTime() {

        // Earliest time, in epoch milliseconds, at which a new request is allowed, as written by
        // persistReturnTime through the repository.
        long time = repository.recoverDateReturningTime();

        // Date from which a new request is allowed
        Date nextRequestDate = new Date(time);

        AppLog.logFeatureDebug(TAG, "POLLING", String.format("Next request datetime: %s", nextRequestDate));

        return nextRequestDate;
    }

    /**
     * Seeds a new Random with the current millisecond, so two calls in the same millisecond with
     * the same bounds return the same value.
     */
    @Override
    public int rufflingNumberBetween(int smallInclusive, int bigExclusive) {

        Date agora = Calendar.getInstance().getTime();

        Random random = new Random(agora.getTime());

        int rufflingNumber = smallInclusive;

        // Equal bounds return smallInclusive without drawing; nextInt needs a positive bound, so a
        // bigExclusive below smallInclusive makes it throw IllegalArgumentException. Example: 60
        // and 120 give 60 + nextInt(60), a value from 60 to 119.
        if (smallInclusive != bigExclusive) {
            rufflingNumber += random.nextInt(bigExclusive - smallInclusive);
        }

        return rufflingNumber;
    }

    /**
     * Method responsible for sending the broadcast.
     *
     * @param headers headers result data downloaded
     * @param result  result data downloaded
     */
    private void sendBroadcast(HashMap<String, String> headers, String result) {

        Bundle bundle = new Bundle();
        // Headers are stored as a Serializable HashMap, so receivers read them back with
        // getSerializable under EXTRA_HEADERS.
        bundle.putSerializable(PollingServiceImpl.EXTRA_HEADERS, headers);
        bundle.putString(PollingServiceImpl.EXTRA_BODY, result);

        AppLog.logFeatureDebug(TAG, "POLLING", String.format("Sending broadcast with ACTION: %s", ACTION));

        Intent intent = new Intent(ACTION);
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);
    }

    /**
     * Reads both interval headers; if either is missing or empty, nothing is persisted and the
     * stored return time stays as it was.
     */
    protected void processReturnTimeOnHeaders(final HashMap<String, String> headers) {
        String minValueString = headers.get(X_POLLING_INTERVAL_MIN);
        String maxValueString = headers.get(X_POLLING_INTERVAL_MAX);

        if (!TextUtils.isEmpty(minValueString) && !TextUtils.isEmpty(maxValueString)) {
            persistReturnTime(calculateDateTimeToNextRequest(minValueString, maxValueString));
        }
    }

    /**
     * Saves the polling JSON under the same key that getSavedPollingObject reads and
     * clearPollingPreferences removes.
     */
    protected void persist(final PollingBean polling) {
        PrefsUtil.putString(mContext, "preferences_polling_json", polling.getJson());

        AppLog.logFeatureDebug(TAG, "POLLING", "Unless The Message Content With Preference: preferences_polling_json");
    }

    /**
     * Header values are seconds: the drawn value becomes milliseconds and is capped at
     * MAX_TIME_TO_WAIT_UNTIL_FETCH_AGAIN. Example: "3600" and "7200" give 3,600,000 to 7,199,000
     * ms; "3000000" and "3000001" give 3,000,000,000 ms, which is capped to 2,073,600,000.
     */
    protected long calculateDateTimeToNextRequest(String minValueString, String maxValueString) {


        AppLog.logFeatureDebug(TAG, "POLLING", "Ruffling time to next Request in [" + minValueString + "," + maxValueString + "]");
        long time = 0;

        try {
            time = rufflingNumberBetween(Integer.parseInt(minValueString), Integer.parseInt(maxValueString));
            // time is a long, so this multiplication does not overflow int for large second
            // counts.
            time *= 1000;

            AppLog.logFeatureDebug(TAG, "POLLING", "Time to next Request " + time);

            if (time > MAX_TIME_TO_WAIT_UNTIL_FETCH_AGAIN) {
                time = MAX_TIME_TO_WAIT_UNTIL_FETCH_AGAIN;
            }

            AppLog.logFeatureDebug(TAG, "POLLING", "Actual time to next Request " + time);

        } catch (NumberFormatException exception) {

            // A non-numeric header leaves time at 0, so persistReturnTime stores the current time
            // and the next request is allowed right after it.
            AppLog.logErrorThrowable(TAG, "Error on calculating time to next request", exception);
        }
        return time;
    }

    /**
     * Persists the next request date.
     *
     * @param nextRequestTime delay in milliseconds from now
     */
    protected void persistReturnTime(long nextRequestTime) {

        Date agora = Calendar.getInstance().getTime();
        // Turns the relative delay into an absolute epoch time; for example, now plus 3,600,000 ms
        // stores a time one hour ahead.
        long oraculo = agora.getTime() + nextRequestTime;

        AppLog.logFeatureDebug(TAG, "POLLING", String.format("               Current datetime: %s", agora));
        AppLog.logFeatureDebug(TAG, "POLLING", String.format("Persisting next polling request: %s", new Date(oraculo)));

        repository.persistReturnTime(oraculo);
    }

    /**
     * Handles a completed request: 200 stores, broadcasts and schedules the display, 204 only sets
     * the next-request time, and any other status is just logged.
     */
    @Override
    @Subscribe
    public void onRequestPollingSuccess(OnRequestPollingSuccess event) {
        // Unregistering first means later events on the bus are ignored until requestNotification
        // registers again.
        BusProvider.getInstance().unregister(this);

        PollingBean polling = event.getPolling();
        HashMap<String, String> headers = event.getHeaders();

        switch (event.getStatus()) {
            case 200:

                persist(polling);

                sendBroadcast(headers, polling.getJson());

                // Schedules only when no future alarm exists, so a pending alarm is left as is
                // even though the new JSON is saved and broadcast.
                if (!hasAnAlarmSet()) {
                    Calendar calendarFiring = createCalendarFiringTime(polling);

                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    AppLog.logFeatureDebug(TAG, "POLLING", "Hour of Firing: " + formatter.format(calendarFiring.getTime()));

                    // Check if the time of the alarm has already expired
                    // Expired Time: less than the current time
                    if (calendarFiring.after(Calendar.getInstance())) {
                        new MyAlarmScheduler(mContext, polling.getJson()).schedule(calendarFiring);
                        // The alarm belongs to this version, so isAlarmInvalid keeps it.
                        updateCacheVersionCode(mContext);

                    } else {
                        AppLog.logFeatureDebug(TAG, "POLLING", "Display Time has already passed.");
                        // With the display time already past, no alarm is set and the interval
                        // headers decide the next request time; after a successful schedule the
                        // headers are not read here.
                        processReturnTimeOnHeaders(headers);
                    }
                }

                break;
            case 204:
                // A 204 carries no content, so there is nothing to persist or broadcast.
                processReturnTimeOnHeaders(headers);

                break;

            default:
                AppLog.logFeatureError(TAG, "POLLING", "RetrofitCallback.success() - Search the message via polling held with error!");

                break;
        }
    }

    @Override
    @Subscribe
    public void onRequestPollingError(OnRequestPollingError event) {
        // Only releases the bus registration; no return time is persisted, so the next
        // requestNotification is gated by the state already stored.
        BusProvider.getInstance().unregister(this);
    }

    protected Calendar createCalendarFiringTime(PollingBean polling) {

        return createCalendarFromString(polling.getDisplayDateTime(), polling.getMaxDelay());
    }

    /**
     * Parses dd-MM-yyyy HH:mm in the default time zone, adds a random delay below maxDelay
     * seconds, and if the result is more than 7 days ahead keeps only its time of day. Example: a
     * display time ten days out at 14:30 with a 40 s delay becomes 14:30:40 today if that is still
     * ahead, otherwise tomorrow. An unparsable string falls back to createDefaultCalendar.
     */
    protected Calendar createCalendarFromString(final String dateToDisplay, final Integer maxDelay) {

        Calendar calendarFiring = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        try {
            calendarFiring.setTime(sdf.parse(dateToDisplay));

            /**
             * Adds a random delay, in seconds, of up to maxDelay to the time the returned data should be displayed.
             */
            calendarFiring.add(Calendar.SECOND, getRandomDelay(maxDelay));

            /**
             * Check if the date calendar has been dated more than 7 days ahead; if so, move it to the same time of day
             * on the next available day. The valid time window is 7 days.
             */
            if (calendarFiring.after(getMaxDateToDisplay())) {
                calendarFiring = getDisplayTimeOnNextHourAvailable(calendarFiring.get(Calendar.HOUR_OF_DAY), calendarFiring.get(Calendar.MINUTE), calendarFiring.get(Calendar.SECOND));
            }

        } catch (ParseException e) {
            AppLog.logDebug(TAG, "Error on converting data");

            calendarFiring = createDefaultCalendar(maxDelay);
        }

        return calendarFiring;
    }

    /**
     * Today at the resource's default hour, on the hour, moved to tomorrow if that moment has
     * passed, then shifted by a random delay below maxDelay seconds. Example: default hour 10 at
     * 11:20 gives tomorrow 10:00:00 plus the delay.
     */
    protected Calendar createDefaultCalendar(final Integer maxDelay) {

        Calendar calendarFiring = Calendar.getInstance();
        calendarFiring.setTimeInMillis(System.currentTimeMillis());

        calendarFiring.set(Calendar.HOUR_OF_DAY, getDefaultHour());
        calendarFiring.set(Calendar.MINUTE, 0);
        calendarFiring.set(Calendar.SECOND, 0);

        calendarFiring = getDisplayTimeOnNextHourAvailable(calendarFiring.get(Calendar.HOUR_OF_DAY), calendarFiring.get(Calendar.MINUTE), calendarFiring.get(Calendar.SECOND));

        calendarFiring.add(Calendar.SECOND, getRandomDelay(maxDelay));

        return calendarFiring;
    }

    private int getDefaultHour() {
        return mContext.getResources().getInteger(R.integer.polling_default_display_time);
    }

    /**
     * Returns 0 to maxDelay - 1 seconds, or 0 when maxDelay is zero or negative; Random is seeded
     * with the current millisecond.
     */
    protected int getRandomDelay(final Integer maxDelay) {

        int delay = 0;

        if (maxDelay > 0) {
            delay = new Random(new Date().getTime()).nextInt(maxDelay);
        }

        return delay;
    }

    /**
     * Now plus 7 days, including the current time of day, is the latest firing time that is kept
     * as parsed.
     */
    protected Calendar getMaxDateToDisplay() {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 7);

        return cal;
    }

    /**
     * Builds today's date with the given hour, minute and second, keeping the current millisecond
     * since it is not reset. A time equal to now also rolls to the next day, because only a
     * strictly later time stays on today.
     */
    protected Calendar getDisplayTimeOnNextHourAvailable(final int horaDestino, final int minutoDestino, final int segundosDestino) {

        Calendar calendarData = Calendar.getInstance();
        calendarData.set(Calendar.HOUR_OF_DAY, horaDestino);
        calendarData.set(Calendar.MINUTE, minutoDestino);
        calendarData.set(Calendar.SECOND, segundosDestino);

        /**
         * caso o horário escolhido já tenha passado vai ser agendado para o dia seguinte
         */
        if (!calendarData.after(Calendar.getInstance())) {
            calendarData.add(Calendar.DATE, 1);
        }

        return calendarData;
    }

    /**
     * Removes the saved polling JSON and the two other polling keys named below; the cached
     * version code is not touched.
     */
    @Override
    public void clearPollingPreferences(Context context) {
        AppLog.logFeatureDebug(TAG, "POLLING", "Cleaning preferences...");

        PrefsUtil.remove(context, "preferences_polling_json");
        PrefsUtil.remove(context, "preferences_polling_alarm_set_time");
        PrefsUtil.remove(context, "preferences_polling_next_time_to_request");
    }
}
