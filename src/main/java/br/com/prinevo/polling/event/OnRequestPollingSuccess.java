/*
 * Flattens Retrofit's header list into a name-to-value map when the event is built, so subscribers
 * can look headers up by name.
 */
package br.com.prinevo.polling.event;

import br.com.prinevo.polling.model.PollingBean;

import java.util.HashMap;
import java.util.List;

import retrofit.client.Header;

/**
 * Event posted on the bus when a polling request succeeds, carrying the parsed polling bean,
 * the response headers and the HTTP status.
 */

public class OnRequestPollingSuccess {

    private int status;
    private PollingBean polling;
    private HashMap<String, String> headersMap = new HashMap<>();

    public OnRequestPollingSuccess(PollingBean polling, List<Header> headers, int status) {
        this.polling = polling;

        // A header name that repeats keeps only its last value. A null list throws
        // NullPointerException here.
        for (Header header : headers) {
            headersMap.put(header.getName(), header.getValue());
        }

        this.status = status;
    }

    public PollingBean getPolling() {
        return polling;
    }

    public void setPolling(PollingBean polling) {
        this.polling = polling;
    }

    /**
     * Returns the event's own map, so changes made by one subscriber are seen by the others.
     */
    public HashMap<String, String> getHeaders() {
        return headersMap;
    }

    public void setHeaders(HashMap<String, String> headersMap) {
        this.headersMap = headersMap;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
