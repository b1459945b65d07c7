package br.com.bellalio.appstore.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import br.com.prinevo.notification.interfaces.PendingIntentNotification;

/**
 * Prove o PendingIntent que é chamado quando o usuário clica na notification
 * correspondente ao download realizado com sucesso
 * 
 *
 */
public class DownloadSuccessPendingIntentNotification implements PendingIntentNotification {

    /**
     * Broadcast action for the success click. The receiver's filter must use exactly this string.
     */
    public static final String DOWNLOAD_NOTIFICATION_SUCCESS_CLICK = "br.com.bellalio.appstore.DOWNLOAD_NOTIFICATION_SUCCESS_CLICK";
    
    public static final String DOWNLOAD_NOTIFICATION_SUCCESS_CLICK_FILE_PATH_KEY = "DOWNLOAD_NOTIFICATION_SUCCESS_CLICK_FILE_PATH_KEY";

    private final Context mContext;
    private final String mPathDirectory;
    private final int mRequestCode;

    public DownloadSuccessPendingIntentNotification(Context context, String pathDirectory, int resquestCode) {
        this.mContext = context;
        this.mPathDirectory = pathDirectory;
        this.mRequestCode = resquestCode;
    }
    
    /**
     * With FLAG_UPDATE_CURRENT, a later notification with the same request code overwrites the
     * file path of an earlier one that is still showing.
     */
    @Override
    public PendingIntent onSettingPendingIntent() {
        //Cria intent para executar o broadcast
        Intent intent = new Intent(DOWNLOAD_NOTIFICATION_SUCCESS_CLICK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("notification", 1);
        // The broadcast goes only to receivers inside this app's own package.
        intent.setPackage(this.mContext.getPackageName());
        //Adiciona o Path do Arquivo
        intent.putExtra(DOWNLOAD_NOTIFICATION_SUCCESS_CLICK_FILE_PATH_KEY, this.mPathDirectory);
        //Retorna o ponding intent click com a intent que executa o broadcast
        return PendingIntent.getBroadcast(mContext, mRequestCode, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


}
