/*
 * Handles each delivered GCM intent on the IntentService worker thread. It reads the message type,
 * logs send errors and server-side deletions, and rebroadcasts the extras of regular messages
 * inside the app. After any of these outcomes it releases the wake lock held by the receiver that
 * started it.
 */
package br.com.bellalio.push.intentService;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.push.receiver.GcmBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    public static final  String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Empty extras skip every branch but still fall through to the wake lock release below.
        if (!extras.isEmpty()) {
            // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                AppLog.logError(TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                AppLog.logError(TAG, "Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                Log.i(TAG, "Received: " + extras.toString());

                // Only the regular message type is forwarded; the other types are only logged.
                sendPushBroadcast(getApplicationContext(), extras);

            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);

    }

    /**
     * Copies every extra into a new intent with a fixed action; setPackage limits delivery to
     * receivers in this app's own package.
     */
    protected void sendPushBroadcast(Context context, Bundle extras) {

        AppLog.logDebug(TAG, "Gcm Received Message And Sending Broadcast [ br.com.bellalio.push.action.push.message ]");
        Intent intent = new Intent("br.com.bellalio.push.action.push.message");
        intent.putExtras(extras);
        intent.setPackage( context.getPackageName() );
        context.sendBroadcast(intent);

    }

}
