package br.com.prinevo.versioncontrol.interfaces;

import br.com.prinevo.versioncontrol.model.VersionData;

import java.io.IOException;

/**
 * Interface para download de apks
 */
public interface Downloader {

    /**
     * Indexes 0 to 3 each pair with the default text declared right after them.
     */
    int APP_NAME_INDEX = 0;

    String APP_NAME_DEFAULT = "App";

    int NOTIFICATION_TITLE_DEFAULT_INDEX = 1;

    String NOTIFICATION_TITLE_DEFAULT = "Download Title";

    int NOTIFICATION_COMPLETED_MSG_DEFAULT_INDEX = 2;

    String NOTIFICATION_COMPLETED_MSG_DEFAULT = "Your app download has been completed";

    int NOTIFICATION_ERROR_MSG_DEFAULT_INDEX = 3;

    String NOTIFICATION_ERROR_MSG_DEFAULT = "An error ocurred during download.";

    /**
     * Carrega um arquivo para baixar
     *
     * @param data Dados do apk para baixar
     */
    void load(VersionData data) throws IOException;

    /**
     * Termina um download
     */
    void shutdown();

}
