package br.com.bellalio.appstore.repository;

import br.com.bellalio.appstore.model.FacebookUserDetails;

/**
 * Load methods are void and return no data to the caller. getLocalUserDetails reads only the copy
 * held locally.
 */
public interface FacebookUserRepository {

    /**
     * Recupera os dados do usuário remotamente.
     */
    void loadRemoteUserDetails();

    /**
     * Carrega a melhor imagem disponível para o perfil do usuário.
     */
    void loadBestUserPicture();

    /**
     * Recupera os dados do usuário localmente.
     *
     * @return o objeto com os dados do usuário
     */
    FacebookUserDetails getLocalUserDetails();

    /**
     * Recupera o e-mail do usuário logado.
     *
     * @return o email
     */
    String getUserEmail();

    /**
     * @return o nome do usuário
     */
    String getUsername();

    /**
     * @return a url da imagem de perfil do usuário
     */
    String getUserImageUrl();

    /**
     * Limpa os dados referentes ao usuário.
     */
    void deleteUserData();
}
