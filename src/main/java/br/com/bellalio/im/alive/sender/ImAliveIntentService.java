package br.com.bellalio.im.alive.sender;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.im.alive.AliveManager;
import br.com.bellalio.im.alive.model.SendIntervalBean;
import br.com.bellalio.log.AppLog;

/**
 * Each intent is handled on the IntentService worker thread, one after another.
 */
public class ImAliveIntentService extends IntentService {

    private static final String logTag = ImAliveIntentService.class.getName();

    public ImAliveIntentService() {
        super("ImAliveService");
    }

    /** Start the {@link ImAliveIntentService}.
     * @param context
     * Application context.
     * @param action
     * Particular event happened to cause the service to run. May be <code>null</code>.
     */
    public static void start(final Context context, final String action) {
        Intent service = new Intent(context, ImAliveIntentService.class);
        service.setAction(action);
        context.startService(service);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            // A null action becomes the empty string, so sendAlive never receives null from this
            // path.
            action = "";
        }

        sendAlive(getAliveManager(), action);
    }

    /**
     * Send heart beat to the server.<br>
     * The {@link AliveManager} is used to manage the HeartBeats.
     * @param aliveManager
     * The {@link AliveManager} that manage the HeartBeats for the application.
     * @param action
     * The action tells why the method is being called.<br>
     */
    public void sendAlive(final AliveManager aliveManager, final String action) {
        AppLog.logFeatureDebug(logTag, "LOG_TAG_IM_ALIVE", "Start IntentService Data ImAliveService!");

        aliveManager.sendAction(action);

        SendIntervalBean sendInterval = aliveManager.getSendInterval();
        // Scheduling and the enabled flag change only for a valid interval; otherwise no next send
        // is scheduled here.
        if (sendInterval.isValid()) {
            aliveManager.scheduleNextSend(sendInterval);

            // Read after sendAction, so it sees the state that call left.
            aliveManager.setAliveEnabled(aliveManager.isLastSendSuccessful());
        }
    }

    /**
     * Used to build the dependencies using {@link AliveManager}.
     * @return
     * {@link AliveManager} instance.
     */
    public AliveManager getAliveManager() {
        return AliveManager.getInstance(this);
    }
}
