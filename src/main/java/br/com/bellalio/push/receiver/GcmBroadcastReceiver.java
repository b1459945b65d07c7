/*
 * Starts GcmIntentService for each message it receives and holds a partial wake lock so the device
 * stays awake until the service takes over. Each lock is stored under a fresh int id that travels
 * in the service intent's extras. completeWakefulIntent reads that id back and releases the
 * matching lock. activeWakeLocks and nextId are static and shared, and synchronizing on the map
 * guards both.
 */
package br.com.bellalio.push.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.push.intentService.GcmIntentService;

/**
 * Receives the GCM messages (com.google.android.c2dm.intent.RECEIVE) and hands them to
 * {@link GcmIntentService}, holding a wake lock until the service calls
 * {@link #completeWakefulIntent(Intent)}.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();
    private static final String EXTRA_WAKE_LOCK_ID = "br.com.bellalio.push.wakelockid";
    /** A lock left unreleased ends by itself after this long. */
    private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

    /**
     * Maps each id to the lock held for a started service; entries leave only through
     * completeWakefulIntent.
     */
    private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
    /**
     * Starts at 1, so 0, the default for a missing extra, never matches a lock.
     */
    private static int nextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug(TAG, "Gcm message received, starting GcmIntentService");
        // The copy keeps the message's action and extras; the explicit component routes it to the
        // service in this package.
        Intent service = new Intent(intent);
        service.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName()));

        // The lock is stored before startService, so the service cannot complete it before it is
        // in the map.
        synchronized (activeWakeLocks) {
            int id = nextId++;
            service.putExtra(EXTRA_WAKE_LOCK_ID, id);
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bellalio:gcm");
            // The timeout frees the lock after a minute even if the service never calls
            // completeWakefulIntent.
            wakeLock.acquire(WAKE_LOCK_TIMEOUT);
            activeWakeLocks.put(id, wakeLock);
            context.startService(service);
        }
    }

    /**
     * Releases the wake lock taken for this intent; false when it holds none.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        // An intent with no id yields 0, which finds no lock.
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        synchronized (activeWakeLocks) {
            PowerManager.WakeLock wakeLock = activeWakeLocks.get(id);
            if (wakeLock == null) {
                return false;
            }
            // A lock already freed by its timeout is no longer held, so release is skipped, but
            // the entry is still removed.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            activeWakeLocks.remove(id);
            return true;
        }
    }
}
