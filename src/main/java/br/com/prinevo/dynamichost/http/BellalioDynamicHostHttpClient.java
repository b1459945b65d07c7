/*
 * Implements HostHttpClient on top of DynamicHostHttpFacade. A health check passes only on HTTP
 * status 200. updateHost fetches the host settings and parses the JSON body into a HostBean with
 * Gson. It logs and returns null when the status is not 200 or parsing throws.
 */
package br.com.prinevo.dynamichost.http;

import android.util.Log;

import br.com.prinevo.dynamichost.DynamicHost;
import br.com.prinevo.dynamichost.domain.HostBean;
import br.com.bellalio.net.response.ServerResponse;

import com.google.gson.GsonBuilder;

import java.util.Map;

public class BellalioDynamicHostHttpClient implements HostHttpClient {

    private DynamicHostHttpFacade httpFacade;

    public BellalioDynamicHostHttpClient(DynamicHostHttpFacade httpFacade) {
        this.httpFacade = httpFacade;
    }

    @Override
    public boolean checkHealth(String baseUrl) {
        return this.httpFacade.getHealthChecker(baseUrl).statusCode == 200 ? true : false;
    }

    @Override
    public HostBean updateHost(Map<String, String> header) {
        HostBean host = null;
        ServerResponse response = this.httpFacade.getHosts(header);

        // Only 200 is parsed. Any other code, such as 204 or 500, falls to default and yields
        // null.
        switch(response.statusCode) {
            case 200:
                try {
                    host = new GsonBuilder().create().fromJson(response.body, HostBean.class);
                } catch(Exception e) {
                    host = null;
                    Log.e(DynamicHost.TAG, "Error on Gson Conversion");
                }
                break;
            default:
                //Undefined or server errors...
                host = null;
                Log.e(DynamicHost.TAG, "Error on updateHosts");
                break;
        }

        return host;
    }
}
