package br.com.bellalio.push.gateway.payload;

import android.content.Context;

import br.com.bellalio.net.cache.HttpRequester;
import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.push.model.PushBean;
import br.com.bellalio.push.server.ServerUrls;

import java.util.Map;

/**
 * This class encapsulates the HTTP client used to send the {@link PushBean} payload to the push server.
 */
public class GatewayClient {

    /** Used to request http post */
    private HttpRequester httpClient;

    /** Http requester configurations */
    private HttpRequestConfig requestConfig;

    private String encoding = "UTF-8";

    /**
     * Used for both socket and connection timeout, but read only in the constructor, so changing
     * it later does not affect requestConfig.
     */
    private int timeout = 60000;

    private Context context;

    /**
     * Builds a new {@code GatewayClient}
     */
    public GatewayClient(Context context) {
        this.context = context;
        httpClient = new HttpRequester();
        requestConfig = new HttpRequestConfig();
        requestConfig.setSocketTimeout(timeout);
        requestConfig.setConnectionTimeout(timeout);
        requestConfig.setEncoding(encoding);
    }

    /**
     * Send the specific grouped values to the push server.
     *
     * @param payload information to be send.
     * @param headers headers to be sent with post request
     *
     * @return Result from the push server
     */
    public ServerResponse send(PushBean payload, Map<String, String> headers) {
        // The URL is rebuilt on every send, so a new DynamicHost value applies without a new
        // client. payload must not be null.
        return httpClient.post(context, ServerUrls.getPushUrl(context), payload.getJson(), headers, requestConfig);
    }
}
