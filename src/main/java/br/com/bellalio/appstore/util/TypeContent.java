/*
 * Maps a content type and its content string to the screen it opens, in two forms. One form starts
 * activities directly from an Activity. The other builds a single intent from a NotificationBean
 * and starts it from any Context, adding NEW_TASK because that context may not be an Activity.
 * Only the notification form lets a downloaded APK path turn the install type into an installer
 * launch.
 */
package br.com.bellalio.appstore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import br.com.bellalio.appstore.activity.InstallApkActivity;
import br.com.bellalio.appstore.activity.MediaListActivity;
import br.com.bellalio.appstore.constants.TypeContentConstants;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.CategoryBean;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.model.NotificationBean;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

/**
 * Abre o que um conteudo aponta, conforme o seu tipo (TypeContentConstants).
 */
public class TypeContent {

    private static final String TAG = TypeContent.class.getSimpleName();

    /**
     * Media and install: details of the media whose id is content. Web: the link. Action: the
     * list of the category whose id is content. Package: the installed app. Static banner: nothing.
     */
    public static void checkTypeContentAndInitAction(Activity activity, int type, String content) {
        // content must match the type: a media id, a URL, a category id or a package name, because
        // each case reads it differently.
        switch (type) {
            case TypeContentConstants.TYPE_CONTENT_TYPE_MEDIA:
            // This overload has no APK path, so install falls through to media and both open the
            // details screen.
            case TypeContentConstants.TYPE_CONTENT_TYPE_INSTALL:
                MediaDetailsActivity.start(activity, new MediaBean(content));
                break;
            case TypeContentConstants.TYPE_CONTENT_TYPE_WEB:
                // If no installed app handles the URL, startActivity throws
                // ActivityNotFoundException to the caller.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
                break;
            case TypeContentConstants.TYPE_CONTENT_TYPE_ACTION:
                // The category title is a fixed string resource, since the content holds only the
                // category id.
                MediaListActivity.start(activity, new CategoryBean(content,
                        activity.getString(R.string.appstore_mediaListDetails_textTitleActionbar)));
                break;
            case TypeContentConstants.TYPE_CONTENT_TYPE_PACKAGE:
                // Null when the package is not installed or has no launcher activity, and the tap
                // then does nothing.
                Intent launch = activity.getPackageManager().getLaunchIntentForPackage(content);
                if (launch != null) {
                    activity.startActivity(launch);
                }
                break;
            default:
                // Any other type, including unknown server values, is only logged at debug level.
                AppLog.logDebug(TAG, "Tipo sem acao: " + type);
                break;
        }
    }

    /**
     * Toque numa notificacao de push (NotificationReceiver): o mesmo que acima, fora de uma Activity.
     */
    public static void checkTypeContentAndInitAction(Context context, NotificationBean notification) {
        // A null path makes the install type open the details screen, as in the Activity overload.
        checkTypeContentAndInitAction(context, notification, null);
    }

    /**
     * Com pathDirectory (o APK ja baixado), o tipo install pede a instalacao em vez dos detalhes.
     */
    public static void checkTypeContentAndInitAction(Context context, NotificationBean notification, String pathDirectory) {
        String content = notification.getContent();
        // Each case only builds the intent, and the single start below applies NEW_TASK to all of
        // them.
        Intent intent = null;
        switch (notification.getContentType()) {
            case TypeContentConstants.TYPE_CONTENT_TYPE_INSTALL:
                if (pathDirectory != null) {
                    intent = new Intent(context, InstallApkActivity.class);
                    // The installer screen gets the path under the extra key pathDirectory, and
                    // content is not used in this branch.
                    intent.putExtra("pathDirectory", pathDirectory);
                } else {
                    intent = MediaDetailsActivity.getIntent(context, new MediaBean(content));
                }
                break;
            case TypeContentConstants.TYPE_CONTENT_TYPE_MEDIA:
                intent = MediaDetailsActivity.getIntent(context, new MediaBean(content));
                break;
            case TypeContentConstants.TYPE_CONTENT_TYPE_WEB:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
                break;
            case TypeContentConstants.TYPE_CONTENT_TYPE_ACTION:
                intent = new Intent(context, MediaListActivity.class);
                // The category goes under extraCategory with the same fixed title as the Activity
                // overload.
                intent.putExtra("extraCategory", new CategoryBean(content,
                        context.getString(R.string.appstore_mediaListDetails_textTitleActionbar)));
                break;
            case TypeContentConstants.TYPE_CONTENT_TYPE_PACKAGE:
                // May be null for a missing package, and the null check below then turns the tap
                // into no action.
                intent = context.getPackageManager().getLaunchIntentForPackage(content);
                break;
            default:
                AppLog.logDebug(TAG, "Tipo sem acao: " + notification.getContentType());
                break;
        }
        if (intent != null) {
            // NEW_TASK is needed to start an activity from a non-Activity context such as a
            // receiver; it is added to whichever intent was built, including the package manager's
            // launch intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
