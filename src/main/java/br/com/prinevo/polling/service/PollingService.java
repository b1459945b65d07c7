/*
 * Defines a polling client that starts a guarded notification request, receives its success or
 * error events, rebuilds a saved alarm, answers timing checks and clears saved state.
 */
package br.com.prinevo.polling.service;

import android.content.Context;

import br.com.prinevo.polling.event.OnRequestPollingError;
import br.com.prinevo.polling.event.OnRequestPollingSuccess;

import java.util.Date;
import java.util.Map;

public interface PollingService {

    void onRequestPollingSuccess(OnRequestPollingSuccess event);

    void onRequestPollingError(OnRequestPollingError event);

    void requestNotification();

    void requestNotification(final String host, final String path);

    void requestNotification(final String host, final String path, final Map<String, String> headers);

    void scheduleAlarmAgain();

    boolean hasAnAlarmSet();

    boolean hasPassedTimeToReturn(final Date calendarToCompare);

    void clearPollingPreferences(final Context context);

    /**
     * Returns a value from smallInclusive up to but not including bigExclusive.
     */
    int rufflingNumberBetween(int smallInclusive, int bigExclusive);
}
