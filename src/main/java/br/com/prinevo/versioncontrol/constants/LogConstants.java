package br.com.prinevo.versioncontrol.constants;

/**
 * Mensagens de Log
 */
public class LogConstants {

    /**
     * Mensagem de que a resposta não possui headers
     */
    public static final String NO_HEADERS_ARRIVED_FROM_SERVER = "No headers arrived from server, thus there is no need to use version control, check it out!";
    /**
     * Mensagem informando que não precisa validar
     */
    public static final String NO_NEED_TO_VALIDATE = "No need to validate until next app session";
    /**
     * Mensagem informando que a limpeza foi efetivada
     */
    public static final String CLEANING_REPOSITORY = "Clean stale data from version data repository";
    /**
     * Mensagem de log para o progresso de download do apk
     */
    public static final String PROGRESS_DOWNLOAD = "Download progress";
    /**
     * Mensagem de log para sucesso de download do apk
     */
    public static final String SUCCESS_DOWNLOAD = "Download concluido";
    /**
     * Mensagem de log para cancelar o apk
     */
    public static final String CANCEL_DOWNLOAD = "Download cancelado";
    /**
     * Mensagem de log para erro no download
     */
    public static final String FAIL_DOWNLOAD = "Error ao executar download";

}
