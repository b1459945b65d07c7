package br.com.bellalio.appstore.interfaces.faq;

import br.com.bellalio.appstore.events.LoadFaqSimpleCacheHttpErrorEvent;
import br.com.bellalio.appstore.events.LoadFaqSimpleCacheHttpSuccessEvent;
import br.com.bellalio.appstore.model.FaqSimpleBean;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface para service do faq simples
 *
 */
public interface FaqSimpleService{

    /**
     * Executa as chamadas do cache de disco do faq simples
     */
    void loadFaqData();

    /**
     * Evento de sucesso da chamada ao servidor do faq simples
     */
    @Subscribe
    public abstract void onLoadFaqHttpSuccessEvent(LoadFaqSimpleCacheHttpSuccessEvent event);

    /**
     * Mecanismo utilziado para fazer o post do envento do otto
     */
    void postEvent(LoadFaqSimpleCacheHttpSuccessEvent event, List<FaqSimpleBean> listFaqSimpleBean, ArrayList<String> descriptionList,
                   ArrayList<String> answerList);

    /**
     * Realiza a conversão do event para possível utilização no adapter do faq simples
     */
    public abstract List<FaqSimpleBean> parseFromJson(LoadFaqSimpleCacheHttpSuccessEvent event);

    /**
     * Cria lista de descricao
     */

    public abstract ArrayList<String> getListDescription(List<FaqSimpleBean> listOfFaqSimpleBean);

    /**
     * Cria lista de resposta
     */
    ArrayList<String> getListAnswer(List<FaqSimpleBean> listOfFaqSimpleBean);

    /**
     * Verifica se faq veio corretamente do servidor
     */
    boolean listFaqCategoriesIsValid(List<FaqSimpleBean> listFaqSimpleBean);

    /**
     * Verifica se há faq na lista de descricao
     */
    boolean listDescriptionIsValid(List<String> listColapseDescription);

    /**
     * Realiza a limpeza das listas de descricao, resposta e faq simples
     * Variáveis: Lista de faq simples, lista de descricao e lista de respostas do faq
     */
    public abstract void onDestroy();

    /**
     * Verifica se há faq na lista de resposta
     */
    public abstract boolean listAnswerIsValid(List<String> useCommaLineBreak);

    /**
     * Error counterpart of onLoadFaqHttpSuccessEvent. Otto chooses handlers by the type of their
     * single parameter, so each event class needs its own method. Otto calls it only while this
     * service is registered on the bus, and the same holds for the success handler.
     */
    @Subscribe
    public abstract void onLoadFaqSimpleHttpErrorEvent(LoadFaqSimpleCacheHttpErrorEvent event);
}
