/*
 * Broadcasts the launcher install-shortcut action, carrying an intent that starts the given
 * activity plus the app's name and icon. Launchers that handle this action add the icon, and the
 * call gets no result back.
 */
package br.com.bellalio.appstore.shortcut;

import android.app.Application;
import android.content.Intent;

import br.com.bellalio.oi.apploader.R;

/**
 * Puts the app's shortcut on the launcher's home screen.
 */
public class ShortcutCreator {

    /**
     * A launcher action string, not an Intent constant, so a launcher that does not handle it
     * ignores the broadcast.
     */
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static void addShortcutIcon(Application application, Class<?> launchActivity) {
        Intent shortcutIntent = new Intent(application, launchActivity);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK because the launcher starts the shortcut from outside any task of this app.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, application.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(application, R.drawable.ic_launcher));
        // Asks the launcher not to add a second icon when one with the same name already exists.
        intent.putExtra("duplicate", false);
        application.sendBroadcast(intent);
    }
}
