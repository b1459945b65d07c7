/*
 * Storage for the single current host: recover reads it, persist replaces it.
 */
package br.com.prinevo.dynamichost.repository;

import br.com.prinevo.dynamichost.domain.HostBean;

public interface HostRepository {

    HostBean recover();

    void persist(HostBean host);
}
