/*
 * Loads FAQ entries through FaqSimpleServiceImpl and receives the result asynchronously as Otto
 * bus events. The presenter registers itself on the bus when constructed, and onDestroy must be
 * called to unregister it and release the view and service. A success event fills and shows the
 * list; an error event picks a message by status code.
 */
package br.com.bellalio.appstore.presenter;

import br.com.bellalio.appstore.events.LoadFaqSimpleCacheServiceErrorEvent;
import br.com.bellalio.appstore.events.LoadFaqSimpleCacheServiceSuccessEvent;
import br.com.bellalio.appstore.interfaces.faq.FaqSimplePresenter;
import br.com.bellalio.appstore.interfaces.faq.FaqSimpleView;
import br.com.bellalio.appstore.service.FaqSimpleServiceImpl;
import br.com.bellalio.appstore.util.BusProvider;

import com.squareup.otto.Subscribe;

/**
 * Implementação do presenter
 * @see FaqSimplePresenter
 */
public class FaqSimplePresenterImpl implements FaqSimplePresenter {

    public FaqSimpleView mFaqSimpleView;
    
    public FaqSimpleServiceImpl mFaqSimpleService;
    
    public FaqSimplePresenterImpl(FaqSimpleView faqSimpleView) {
        // This registration pairs with the unregister in onDestroy; until then the bus keeps this
        // presenter reachable.
        BusProvider.getInstance().register(this);
        this.mFaqSimpleView = faqSimpleView;
        this.mFaqSimpleService = new FaqSimpleServiceImpl();
    }

    @Override
    public void loadFaqData() {
        //Mostra a barra de progresso para o usuário saber que está em processamento.
        mFaqSimpleView.showProgress();
        mFaqSimpleService.loadFaqData();
    }

    @Subscribe
    @Override
    public void onLoadFaqSimpleSuccessEvent(LoadFaqSimpleCacheServiceSuccessEvent event) {
        // Progress is hidden before the list is filled, and the list is made visible only after
        // its data is set.
        mFaqSimpleView.hideProgress();
        mFaqSimpleView.loadInfoList(event.getListDescription(), event.getListAnswers());
        mFaqSimpleView.showList();
    }

    @Subscribe
    @Override
    public void onLoadFaqSimpleErrorEvent(LoadFaqSimpleCacheServiceErrorEvent event) {
        // Status -1001 selects the no-connection message; any other code gets the generic error.
        if (event.getHttpData().statusCode == -1001) {
            mFaqSimpleView.showNoConnectioError();
        } else {
            mFaqSimpleView.showGenericError();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first, so no later event reaches the nulled fields. loadFaqData must
        // not be called after this point, because the service reference is gone.
        BusProvider.getInstance().unregister(this);
        mFaqSimpleService.onDestroy();
        mFaqSimpleService = null;
        mFaqSimpleView = null;
    }
}
