package br.com.bellalio.appstore.interfaces.faq;

import br.com.bellalio.appstore.events.LoadFaqSimpleCacheServiceErrorEvent;
import br.com.bellalio.appstore.events.LoadFaqSimpleCacheServiceSuccessEvent;

import com.squareup.otto.Subscribe;

/**
 * Presetenter do faq simples 
 *
 */
public interface FaqSimplePresenter {

    /**
     * Evento de success do serviço de faq simple
     */
    @Subscribe
    public abstract void onLoadFaqSimpleSuccessEvent(LoadFaqSimpleCacheServiceSuccessEvent event);

    /**
     * Evento de error do serviço de faq simple
     */
    @Subscribe
    public abstract void onLoadFaqSimpleErrorEvent(LoadFaqSimpleCacheServiceErrorEvent event);

    public abstract void loadFaqData();

    /**
     * Realiza a limpeza das listas de descricao, resposta e faq simples
     * Variáveis: Lista de faq simples, lista de descricao e lista de respostas do faq
     */
    public abstract void onDestroy();
}
