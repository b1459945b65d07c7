package br.com.bellalio.im.alive.sender;

import android.content.Context;

import br.com.bellalio.log.AppLog;

/**
 * Use an intent to start the {@link ImAliveIntentService}.
 */
public class IntentSenderDispatcher implements SenderDispatcher {

    /**
     * Tagged with the interface name, so these log lines appear under SenderDispatcher.
     */
    private static final String logTag = SenderDispatcher.class.getSimpleName();

    private Context context;

    /**
     * Builds a new {@code IntentSenderDispatcher}.
     *
     * @param context
     *         context used to start the {@link ImAliveIntentService}.
     */
    public IntentSenderDispatcher(Context context) {
        this.context = context;

    }

    @Override
    public void dispatch(final String action) {
        AppLog.logFeatureDebug(logTag, "LOG_TAG_IM_ALIVE", "Dispatch sender with " + action);

        // Only starts the service and returns before any request is made.
        ImAliveIntentService.start(context, action);
    }
}
