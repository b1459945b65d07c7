package br.com.prinevo.versioncontrol.interfaces;

import br.com.prinevo.versioncontrol.model.VersionData;

/**
 * Interface para repositório de objetos de versão
 */
public interface VersionDataRepository {

    /**
     * Holds the VersionData that the block presenter fetches to download and install.
     */
    VersionData fetch();

    void persist(VersionData data);

    void purge();

    void shutdown();

}
