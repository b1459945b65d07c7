/*
 * Starts an asynchronous, cache-backed request for the FAQ list and returns at once. getFaqSimple
 * does not return the result; it is delivered to the FaqSimpleLoadDataCacheCallbackImpl instance
 * passed to the facade.
 */
package br.com.bellalio.appstore.repository;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.faq.FaqSimpleRepositoryHttp;
import br.com.bellalio.appstore.service.http.AppAsyncHttpCacheFacade;
import br.com.bellalio.appstore.service.http.callback.FaqSimpleLoadDataCacheCallbackImpl;
import br.com.bellalio.log.AppLog;

public class FaqSimpleRepositoryHttpHttpImpl implements FaqSimpleRepositoryHttp {

    private static final String TAG = FaqSimpleRepositoryHttpHttpImpl.class.getSimpleName();

    @Override
    public void getFaqSimple() {
        AppLog.logDebug(TAG, "Iniciado a requisição para buscar o faq.");
        // A fresh callback is created for every request.
        FaqSimpleLoadDataCacheCallbackImpl faqCallback = new FaqSimpleLoadDataCacheCallbackImpl();
        new AppAsyncHttpCacheFacade(faqCallback, AppStoreApplication.getInstance().getApplicationContext()).getFaqList();
    }
}
