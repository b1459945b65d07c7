package br.com.bellalio.appstore.repository;

/**
 * The call is void, so the data does not come back through it.
 */
public interface FacebookUserRemoteRepository {

    /**
     * Recupera os dados do usuário remotamente.
     */
    void getUserDetails();
}
