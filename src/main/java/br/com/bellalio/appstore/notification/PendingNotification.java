package br.com.bellalio.appstore.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import br.com.prinevo.notification.interfaces.PendingIntentNotification;
import br.com.bellalio.appstore.model.NotificationBean;
import br.com.bellalio.log.AppLog;

/**
 * Prove o PendingIntent que é chamado quando o usuário clica na notification
 * comum. A classe está sendo instanciada da Classe de Configuração das notificações. 
 * Esta classe retorna o intent que executa o broadcast.
 * 
 *
 */
public class PendingNotification implements PendingIntentNotification {

	/** Tag utilizada para debug. */
	private static final String TAG = PendingNotification.class.getSimpleName();

	/** Referência do contexto da aplicação. */
	private final Context mContext;

	/** Referência do NotificationBean utilizado na aplicação. */
	private final NotificationBean mNotificationBean;

	/** Referência do diretório temporário a mídia que está em Download */
	private final String mPathDirectory;

	/**
	 * Construtor de Inicialização do Objeto para que seja recuperado o pending
	 * intent.
	 */
	public PendingNotification(Context context, NotificationBean notificationBean, String pathDirectory) {
		this.mContext = context;
		this.mNotificationBean = notificationBean;
		this.mPathDirectory = pathDirectory;
	}

	@Override
	public PendingIntent onSettingPendingIntent() {
		//Cria intent para executar o broadcast
		Intent intent = new Intent("br.com.mcare.donwloadlib.action.notification.sucess");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("notification", 1);
		// The whole bean travels as an extra, so NotificationBean must stay Serializable or
		// Parcelable for this putExtra to compile.
		intent.putExtra("developerPayload", this.mNotificationBean);
		intent.setPackage(mContext.getPackageName());
		//Coloca o path para instalação quando informado, senão o conteúdo da notificação
		if(mPathDirectory!=null) {
			AppLog.logDebug(TAG, "Assigning Extra Installation: " + mPathDirectory);
			intent.putExtra("pathDirectory", mPathDirectory);
		}else if(mNotificationBean.getContent()!=null) {
			AppLog.logDebug(TAG, "Assigning Extra Downlaod Id: " + mNotificationBean.getContent());
			intent.putExtra("id_download", mNotificationBean.getContent());
		}
		//Retorna o ponding intent click com a intent que executa o broadcast
		return PendingIntent.getBroadcast(mContext, mNotificationBean.getContentType(), intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

}
