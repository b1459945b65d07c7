// Stand-in for Google Cloud Messaging (push). Nothing is sent anywhere: register() answers at
// once with a registration id made from the sender ids and the app package, and messages are
// typed from the received intent as GCM types them.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
            throw new IOException("INVALID_SENDER");
        }
        String source = TextUtils.join(",", senderIds) + ":" + context.getPackageName();
        return Base64.encodeToString(source.getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
