package br.com.bellalio.appstore.notification;

import android.app.PendingIntent;
import android.content.Context;

import br.com.prinevo.notification.interfaces.PendingIntentNotification;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.MediaBean;

/**
 * Prove o PendingIntent da notification personalizada para quando é capturado
 * um erro no download da media
 * Essa classe abre a {@link MediaDetailsActivity}
 *
 */
public class DownloadErrorPendingIntentNotification implements PendingIntentNotification {

    private final String mMediaId;
    private final Context mContext;
    private final int mRequestCode;

    public DownloadErrorPendingIntentNotification(Context context, String mediaId, int requestCode) {
        this.mContext = context;
        this.mMediaId = mediaId;
        this.mRequestCode = requestCode;
    }

    /**
     * With FLAG_UPDATE_CURRENT, a PendingIntent with the same request code and target replaces the
     * earlier one's extras. Give each media its own request code, or every matching notification
     * opens the latest media.
     */
    @Override
    public PendingIntent onSettingPendingIntent() {
		// Constrói o bean que será usado na MediaDetailsActivity
        MediaBean mediaBean = new MediaBean(this.mMediaId);
        // Para constuir a activity MediaDetalhe da forma correta
        return PendingIntent.getActivity(mContext, mRequestCode, MediaDetailsActivity.getIntent(mContext, mediaBean),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
