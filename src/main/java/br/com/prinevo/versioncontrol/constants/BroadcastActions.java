package br.com.prinevo.versioncontrol.constants;

/**
 * Ações para broadcast
 */
public class BroadcastActions {

    /**
     * Ação de download de uma nova versão do app.
     */
    public static final String ACTION_DOWNLOAD_NEW = "br.com.mcare.donwloadlib.action.download.new";
    /**
     * Ação de download de progresso do app.
     */
    public static final String ACTION_DOWNLOAD_DOWNLOADING = "br.com.mcare.donwloadlib.action.download.downloading";
    /**
     * Ação de sucesso de download do app.
     */
    public static final String ACTION_DOWNLOAD_SUCCESS = "br.com.mcare.donwloadlib.action.download.sucess";
    /**
     * Ação de inicio de download do app.
     */
    public static final String ACTION_DOWNLOAD_START = "br.com.mcare.donwloadlib.action.download.start";
    /**
     * Ação de falha de download do app
     */
    public static final String ACTION_DOWNLOAD_FAIL = "br.com.mcare.donwloadlib.action.download.fail";
    /**
     * Ação de update de progresso de download do app
     */
    public static final String ACTION_DOWNLOAD_PROGRESS = "br.com.mcare.donwloadlib.action.download.progress";
    /**
     * Ação de cancelar o download do app
     */
    public static final String ACTION_DOWNLOAD_CANCEL = "br.com.mcare.donwloadlib.action.download.cancel";
    /**
     * Ação de download do app cancelado
     */
    public static final String ACTION_DOWNLOAD_CANCELLED = "br.com.mcare.donwloadlib.action.download.cancelled";
    /**
     * Ação de progresso da notificação do app.
     */
    public static final String ACTION_NOTIFICATION_DOWNLOADING = "br.com.mcare.donwloadlib.action.notification.downloading";
    /**
     * Ação de cancelar do download do app, utilizada na action da notificação pelo broadcast receiver.
     */
    public static final String ACTION_NOTIFICATION_CANCEL = "br.com.mcare.donwloadlib.action.notification.cancel";
    /**
     * Ação de sucesso na notificação de download do app.
     */
    public static final String ACTION_NOTIFICATION_SUCCESS = "br.com.mcare.donwloadlib.action.notification.sucess";
    /**
     * Ação de erro na notificação de download do app.
     */
    public static final String ACTION_NOTIFICATION_ERROR = "br.com.mcare.donwloadlib.action.notification.error";
    /**
     * Ação de erro no download do app.
     */
    public static final String ACTION_DOWNLOAD_ERROR = "br.com.mcare.donwloadlib.action.download.error";
    /**
     * Variável Extra para passsar o discrimador da intent quem chama o download.
     */
    public static final String EXTRA_VERSION_CONTROL_DISCRIMINATOR = "extra_version_control_discriminator";
    /**
     * Variável Extra para passsar o caminho de download do app.
     */
    public static final String EXTRA_PATH_DIRECTORY = "pathDirectory";
    /**
     * Variável Extra para passsar o developer payload do app.
     */
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

}
