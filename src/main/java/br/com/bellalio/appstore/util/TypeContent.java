package br.com.bellalio.appstore.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import br.com.bellalio.appstore.activity.MediaListActivity;
import br.com.bellalio.appstore.constants.TypeContentConstants;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.CategoryBean;
import br.com.bellalio.appstore.model.MediaBean;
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
        switch (type) {
            case TypeContentConstants.TYPE_CONTENT_TYPE_MEDIA:
            case TypeContentConstants.TYPE_CONTENT_TYPE_INSTALL:
                MediaDetailsActivity.start(activity, new MediaBean(content));
                break;
            case TypeContentConstants.TYPE_CONTENT_TYPE_WEB:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
                break;
            case TypeContentConstants.TYPE_CONTENT_TYPE_ACTION:
                MediaListActivity.start(activity, new CategoryBean(content,
                        activity.getString(R.string.appstore_mediaListDetails_textTitleActionbar)));
                break;
            case TypeContentConstants.TYPE_CONTENT_TYPE_PACKAGE:
                Intent launch = activity.getPackageManager().getLaunchIntentForPackage(content);
                if (launch != null) {
                    activity.startActivity(launch);
                }
                break;
            default:
                AppLog.logDebug(TAG, "Tipo sem acao: " + type);
                break;
        }
    }
}
