/*
 * Runs a CachedDataSource's caching step off the UI thread, then applies the result on the UI
 * thread. It sets the append flag, appends cached data on success or lets the source decide after
 * a failure, and always signals that data is ready.
 */
package com.dralafen.loader;

import android.os.AsyncTask;

public class CacheLoadTask extends AsyncTask<Void, Void, Exception> {
    
    CachedDataSource source = null;
    boolean keepOnAppending;
    
    protected CacheLoadTask(CachedDataSource source){
        this.source = source;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(Exception exception) {
        onLoadFinished(exception);
    }
    
    /**
     * Exceptions are caught and returned rather than thrown, so onPostExecute still runs; after a
     * failure keepOnAppending keeps its earlier value, which is false on a new task.
     */
    protected Exception loadInBackground(Void... params) {
        Exception exception = null;

        try {
            keepOnAppending = source.cacheInBackground();

        } catch (Exception e) {
            exception = e;

        }

        return exception;
    }

    protected void onLoadFinished(Exception exception) {
        // On failure this value is overwritten right below by the source's onException answer.
        source.setKeepOnAppending(keepOnAppending);

        if (exception == null) {
            source.appendCachedData();

        } else {
            // let the source decide whether to keep appending after a failure
            source.setKeepOnAppending(source.onException(source.pendingView,
                    exception));
        }

        source.onDataReady();
    }
}
