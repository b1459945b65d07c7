/*
 * Declares the object that hands out the WebServiceApi and default or auth header maps.
 */
package br.com.bellalio.appstore.interfaces.webservice;

import java.util.Map;

public interface WebServiceManager {

    WebServiceApi providesWebServiceApi();

    Map<String, String> getAuthHeaders();

    Map<String, String> getDefaultHeaders();

    /**
     * The inject overloads return WebServiceManager, so calls can be chained.
     */
    WebServiceManager inject(WebServiceHeaders webServiceHeaders);

    WebServiceManager inject(WebServiceApi webServiceApi);
}
