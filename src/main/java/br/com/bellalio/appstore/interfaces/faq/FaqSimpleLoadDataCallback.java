package br.com.bellalio.appstore.interfaces.faq;

import br.com.bellalio.net.response.ServerResponse;

/**
 * Interface para o callback do asynctaks do presenter
 *
 */
public interface FaqSimpleLoadDataCallback {

    /**
     * The cached and HTTP loaders take the same untyped params. Their responses go to
     * postErrorEvent or postSuccessEvent.
     */
    ServerResponse getCacheHttpData(Object params);

    ServerResponse getHttpData(Object params);

    void postErrorEvent(ServerResponse execute);

    void postSuccessEvent(ServerResponse execute);
}
