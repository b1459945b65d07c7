package br.com.prinevo.versioncontrol.interfaces;

/**
 * Interface para a classe Presenter
 */
public interface VersionControlPresenter {

    /**
     * Adiciona uma view
     *
     * @param view View
     */
    void addView(VersionControlView view);


    /**
     * Retorna a view
     *
     * @return view
     */
    VersionControlView getView();

    /**
     * Callback utilizado quando o usuário aperta no botão de download
     */
    void clickToDownload();

    /**
     * Receiver para sucesso de download do update
     *
     * @param pathDirectory Diretório onde está o apk
     */
    void updateReceiverSuccess(String pathDirectory);

    /**
     * Receiver para falha de download do update
     *
     * @param developerPayload Developer payload do apk
     */
    void updateReceiverFail(int developerPayload);

    /**
     * Receiver para progresso de download do update
     *
     * @param progress Porcentagem de download
     */
    void updateReceiverProgress(int progress);

    /**
     * Receiver para cancelamento de download do update
     */
    void updateReceiverCancelled();

}
