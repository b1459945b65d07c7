/*
 * Reads the current host, checks its expiry, and starts refreshes, with or without request
 * headers.
 */
package br.com.prinevo.dynamichost.service;

import br.com.prinevo.dynamichost.domain.HostBean;

import java.util.Map;

public interface HostService {

    HostBean recoverHost();

    boolean isHostExpired();

    void updateHost();

    void updateHost(Map<String, String> headers);
}
