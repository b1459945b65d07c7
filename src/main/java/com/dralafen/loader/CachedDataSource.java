/*
 * Adds paged loading to a list adapter. While appending is on, a pending row sits at the end of
 * the list. The first time that row is asked for, it is built and a CacheLoadTask starts on the
 * thread pool. cacheInBackground fetches the next page off the main thread and appendCachedData
 * adds it on the main thread. onDataReady then clears the pending row, so the next time it shows,
 * the following page loads. keepOnAppending carries the "more may follow" answer between the task
 * and the adapter.
 */
package com.dralafen.loader;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A list adapter whose next page is cached in the background by CacheLoadTask and then appended.
 * While more may follow it keeps a pending row at its end; showing that row starts the load.
 */
public abstract class CachedDataSource extends BaseAdapter {

    /**
     * Non-null once a load has started for the current pending row; the null check in
     * getPendingRow relies on this, so repeated getView calls for that row start only one task.
     */
    View pendingView = null;

    /**
     * Starts true, so a fresh adapter shows the pending row and loads its first page on first
     * display.
     */
    private final AtomicBoolean keepOnAppending = new AtomicBoolean(true);

    /** Runs on a background thread: fetches the next page and tells whether more may follow. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Runs on the main thread after cacheInBackground: adds the fetched page to the list. */
    protected abstract void appendCachedData();

    /** The row shown at the end of the list while the next page loads. */
    protected abstract View getPendingView(ViewGroup parent);

    protected boolean isKeepOnAppending() {
        return keepOnAppending.get();
    }

    /**
     * Observers are notified only when the value actually changes, so setting the same value again
     * causes no redraw.
     */
    void setKeepOnAppending(boolean newValue) {
        boolean same = (newValue == keepOnAppending.get());
        keepOnAppending.set(newValue);
        if (!same) {
            notifyDataSetChanged();
        }
    }

    /** The pending row; the first time it is asked for, the next page starts loading. */
    protected View getPendingRow(ViewGroup parent) {
        if (pendingView == null) {
            pendingView = getPendingView(parent);
            // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks rather than queue
            // behind them on the serial default executor.
            new CacheLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return pendingView;
    }

    /** Whether to keep appending after cacheInBackground threw; by default it stops. */
    protected boolean onException(View pendingView, Exception e) {
        Log.e("CachedDataSource", "Exception in cacheInBackground()", e);
        // Returning false stops appending after the first failure; override to return true to keep
        // the pending row and retry.
        return false;
    }

    protected void onDataReady() {
        // Cleared before the notify, so the redraw asks getPendingRow for a fresh row and that
        // starts the next page's load.
        pendingView = null;
        notifyDataSetChanged();
    }
}
