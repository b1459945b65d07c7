/*
 * Declares one method through which an implementer supplies a PendingIntent when asked.
 */
package br.com.prinevo.notification.interfaces;

import android.app.PendingIntent;

public interface PendingIntentNotification {
    PendingIntent onSettingPendingIntent();
}
