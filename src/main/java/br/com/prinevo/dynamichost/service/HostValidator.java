/*
 * A singly linked chain of health checks. Each node tests one URL through its HostHttpClient, and
 * eval() reports whether this node and every node after it pass.
 */
package br.com.prinevo.dynamichost.service;

import br.com.prinevo.dynamichost.http.HostHttpClient;

public class HostValidator {

    private HostValidator next;
    private String url;
    private HostHttpClient httpClient;

    public HostValidator setUrl(String url) {
        this.url = url;
        return this;
    }

    public HostValidator setHttpClient(HostHttpClient client) {
        this.httpClient = client;
        return this;
    }

    /**
     * The HTTP client is not set here, so setHttpClient must be called before eval() or validate()
     * throws NullPointerException.
     */
    public HostValidator(String url) {
        this.url = url;
    }

    public void setNext(HostValidator hostValidator) {
        this.next = hostValidator;
    }

    /**
     * Short-circuits at the first failure. In a chain A→B→C where B fails, C is never checked and
     * the result is false. Recursion depth equals the chain length.
     */
    public boolean eval() {
        return validate() && (!this.hasNext() || this.next.eval());
    }

    public boolean hasNext() {
        return this.next != null;
    }

    public HostValidator getNext() {
        return next;
    }

    private boolean validate() {
        return this.httpClient.checkHealth(url);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof HostValidator)) return false;

        HostValidator that = (HostValidator) o;

        return httpClient.equals(that.httpClient) &&
                (next != null ? next.equals(that.next) : that.next == null) &&
                url.equals(that.url);

    }

    @Override
    public int hashCode() {
        int result = url.hashCode();
        result = 31 * result + (next != null ? next.hashCode() : 0);
        result = 31 * result + httpClient.hashCode();
        return result;
    }
}
