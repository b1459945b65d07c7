package br.com.prinevo.dynamichost.service.impl;

import br.com.prinevo.dynamichost.domain.HostBean;
import br.com.prinevo.dynamichost.http.HostHttpClient;
import br.com.prinevo.dynamichost.service.HostValidator;

/**
 * Holds one validator chain and reuses it for every bean. Each call points the chain at the bean's
 * URLs.
 */
public class ValidatorFactory {

    private HostValidator hostValidator;
    private HostHttpClient hostHttpClient;

    public ValidatorFactory(final HostHttpClient hostHttpClient) {
        this.hostHttpClient = hostHttpClient;
    }

    public ValidatorFactory(final HostValidator hostValidator, final HostHttpClient hostHttpClient) {
        this(hostHttpClient);
        this.hostValidator = hostValidator;
    }

    /**
     * Returns the given validator, or a secure-URL validator chained to an insecure-URL one,
     * pointed at the bean's secure and insecure URLs.
     */
    public HostValidator getDecoratedValidator(final HostBean bean) {
        // The chain is built lazily from the first bean. The head gets no HTTP client here, so the
        // caller has to set it.
        if (hostValidator == null) {
             hostValidator = new HostValidator(bean.getSecure());
            hostValidator.setNext(
                    new HostValidator(bean.getInsecure())
                            .setHttpClient(hostHttpClient));
        }
        // Runs on every call, so a reused chain never keeps the URLs of an earlier bean.
        hostValidator.setUrl(bean.getSecure());
        // Only the first link after the head is re-pointed. Deeper links keep their old URLs.
        if (hostValidator.hasNext()) {
            hostValidator.getNext().setUrl(bean.getInsecure()).setHttpClient(hostHttpClient);
        }
        return hostValidator;
    }

}
