/*
 * Keeps one lazily created, process-wide instance holding a Context, and forwards fetch and
 * cleanup calls to the polling service. Each call builds a new PollingRepositoryImpl and passes it
 * with the stored context to PollingServiceImpl.getInstance before delegating. Request reads the
 * public static field directly, so getInstance must run first.
 */
package br.com.prinevo.polling;

import android.content.Context;

import br.com.prinevo.polling.repository.impl.PollingRepositoryImpl;
import br.com.prinevo.polling.service.impl.PollingServiceImpl;
import br.com.bellalio.log.AppLog;

import java.util.Map;

public class Polling {

    private static final String TAG = Polling.class.getSimpleName();

    /**
     * Null until getInstance runs; Request copies it at construction.
     */
    public static Polling mSingleton = null;

    public final Context mContext;

    public boolean shutdown;

    public Polling(Context context) {
        mContext = context;
    }

    public static Polling getInstance(final Context context) {

        if (mSingleton == null) {

            synchronized (Polling.class) {
                // Rechecked under the lock so racing first calls create one instance; the contexts
                // passed by later calls are ignored.
                if (mSingleton == null) {
                    AppLog.logDebug(TAG, "Creating Singleton Polling!");
                    mSingleton = new Polling(context);
                }
            }
        }

        return mSingleton;
    }

    public void fetchData(final String path, final String message, final Map<String, String> bodyMap) {
        PollingServiceImpl.getInstance(mContext, new PollingRepositoryImpl(mContext)).requestNotification(path, message, bodyMap);
    }

    public void fetchData() {
        PollingServiceImpl.getInstance(mContext, new PollingRepositoryImpl(mContext)).requestNotification();
    }

    public void cleanPollingData() {
        PollingServiceImpl.getInstance(mContext, new PollingRepositoryImpl(mContext))
                .clearPollingPreferences(mContext);
    }
}
