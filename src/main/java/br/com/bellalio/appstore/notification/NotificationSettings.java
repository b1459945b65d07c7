package br.com.bellalio.appstore.notification;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import br.com.bellalio.appstore.constants.TypeContentConstants;
import br.com.prinevo.device.api.DeviceData;
import br.com.prinevo.notification.Notifications;
import br.com.bellalio.appstore.download.HiddenDownload;
import br.com.bellalio.appstore.model.NotificationBean;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * Classe responsável por gerenciar as notificações push como: parse,
 * validação, estilo tipo, entre outros processos.
 * 
 *
 */
public class NotificationSettings {

    /** Tag Utilizada para debug. */
    private static final String TAG = NotificationSettings.class.getSimpleName();

    /**
     * Efetua o Parsing Json que foi recebido.
     * 
     * @param json
     * @return objeto
     */
    public static NotificationBean parse(final String json) {
        AppLog.logDebug(TAG, "Performing Parse JSON Notification Process!");
        // Starts as null so that a JsonSyntaxException ends in a null return, which
        // checkContentType then ignores.
        NotificationBean notificationBean = null;
        try {
            // A default-configured Gson is built on every call, with no custom adapters.
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            notificationBean = gson.fromJson(json, NotificationBean.class);
        } catch (JsonSyntaxException e) {
            AppLog.logErrorThrowable(TAG, "Error When Performing The Parse Object Push Bean", e);
        }
        return notificationBean;
    }

    /**
     * Efetua verificação do Tipo de Notificação que foi recebido e continua o
     * processamento de acordo com o tipo.
     */
    public static void checkContentType(final Context context, final NotificationBean notificationBean) {
        AppLog.logDebug(TAG, "Checking the Type of Notification!");

        // A null bean, such as a failed parse, is dropped without any notification or log beyond
        // the first debug line.
        if (notificationBean != null) {
            AppLog.logDebug(TAG, "Notification Bean is Different From Null!");
            switch (notificationBean.getContentType()) {

                case TypeContentConstants.TYPE_CONTENT_TYPE_MEDIA:
                    AppLog.logDebug(TAG, "Notification is The Media Type!");
                    NotificationSettings.checkStyleType(context, notificationBean);
                    break;

                case TypeContentConstants.TYPE_CONTENT_TYPE_WEB:
                    AppLog.logDebug(TAG, "Notification is The Web Type!");
                    NotificationSettings.checkStyleType(context, notificationBean);
                    break;

                case TypeContentConstants.TYPE_CONTENT_TYPE_ACTION:
                    AppLog.logDebug(TAG, "Notification is The Action Type!");
                    NotificationSettings.checkStyleType(context, notificationBean);
                    break;

                case TypeContentConstants.TYPE_CONTENT_TYPE_INSTALL:
                    AppLog.logDebug(TAG, "Notification is The Install Type!");
                    // The try covers both permission checks, so if the unknown-sources lookup
                    // throws, the error is logged and neither a download nor a notification
                    // happens.
                    try {
                        AppLog.logDebug(TAG, "Checking That Unknown Sources is Checked or is The System Application!");
                        // Thanks to short-circuit evaluation, isPreloaded is only consulted when
                        // unknown sources is not marked.
                        if ((Utils.isUnknownSourceMarked(context)) || (DeviceData.isPreloaded(context))) {
                            AppLog.logDebug(TAG, "Unknown Sources is Checked or is The System Application!");
                            HiddenDownload.initDownload(context, notificationBean);
                        } else {
                            AppLog.logDebug(TAG, "Changing The Type of Notification To Media!");
                            // This overwrites the caller's bean. PendingNotification later uses
                            // getContentType as the PendingIntent request code, so this click
                            // intent is registered under 0.
                            notificationBean.setContentType(0);
                            AppLog.logDebug(TAG, "Opening the media Details!");
                            NotificationSettings.checkStyleType(context, notificationBean);
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        AppLog.logErrorThrowable(TAG, "Error While Trying To Fetch Value of Unknown Sources", e);
                    }
                    break;

                // The literal 4 gets the same treatment as the media, web and action cases.
                case 4:
                    AppLog.logDebug(TAG, "Notification is The Package Type!");
                    NotificationSettings.checkStyleType(context, notificationBean);
                    break;

                // Unrecognised content types produce nothing at all.
                default:
                    break;
            }

        }
    }

    /**
     * Efetua a criação da Notification de acordo com o estilo recebido do
     * Servidor. O diretório temporário da Media em Download é repassado para a
     * {@link PendingNotification}.
     */
    public static void checkStyleType(final Context context, final NotificationBean notificationBean, final String pathDirectory) {
        AppLog.logDebug(TAG, "Checking What Style of Notification!");
        // The bean must be non-null, since getStyle is called without a check; checkContentType
        // guarantees this, but direct callers must too. Styles other than simple and custom post
        // nothing.
        switch (notificationBean.getStyle()) {

            case TypeContentConstants.NOTIFICATION_STYLE_TYPE_SIMPLE:
                AppLog.logDebug(TAG, "Notification Has Simple Style!");
                // Both style branches pass the same identifier, 0, and differ only in calling
                // simple() or custom() with a server-supplied background.
                Notifications
                        .with(context)
                        .load()
                        .identifier(0)
                        .title(notificationBean.getTitle())
                        .message(notificationBean.getMessage())
                        .bigTextStyle(notificationBean.getMessage())
                        .smallIcon(R.drawable.appstore_ic_notification)
                        .largeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.appstore_ic_launcher))
                        .click(new PendingNotification(context, notificationBean, pathDirectory))
                        .autoCancel(true).color(R.color.appstore_background_circle_notification)
                        .simple()
                        .build();
                break;

            case TypeContentConstants.NOTIFICATION_STYLE_TYPE_CUSTOM:
                AppLog.logDebug(TAG, "Notification Has Custom Style!");
                Notifications
                        .with(context)
                        .load()
                        .identifier(0)
                        .title(notificationBean.getTitle())
                        .message(notificationBean.getMessage())
                        .bigTextStyle(notificationBean.getMessage())
                        .autoCancel(true)
                        .smallIcon(R.drawable.appstore_ic_notification)
                        .largeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.appstore_ic_launcher))
                        .click(new PendingNotification(context, notificationBean, pathDirectory))
                        .color(R.color.appstore_background_circle_notification)
                        .custom()
                        .background(notificationBean.getBackground())
                        .build();
                break;
            default:
                break;
        }
    }
    
    /**
     * Sobrecarga do método checkStyleType() sem diretório temporário.
     */
    public static void checkStyleType(final Context context, final NotificationBean notificationBean) {
        // A null path makes the click broadcast carry the bean's content as the download id
        // instead of an install path.
        checkStyleType(context, notificationBean, null);
    }
}
