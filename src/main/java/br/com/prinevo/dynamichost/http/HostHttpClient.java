/*
 * HTTP calls for the host refresh: a per-URL boolean check and a header-driven host fetch.
 */
package br.com.prinevo.dynamichost.http;

import br.com.prinevo.dynamichost.domain.HostBean;

import java.util.Map;

public interface HostHttpClient {

    boolean checkHealth(String baseUrl);

    /**
     * Null when the hosts could not be fetched.
     */
    HostBean updateHost(Map<String, String> header);
}
