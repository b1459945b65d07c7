/*
 * Loads FAQ entries over HTTP and republishes them on the Otto bus as two parallel string lists.
 * The constructor registers the instance on the bus and creates the repository. loadFaqData then
 * asks the repository for the data, and the two subscriber methods receive the HTTP success and
 * error events. A success is parsed from its JSON body into beans, split into description and
 * answer lists, and posted as a service success or error, while an HTTP error is forwarded as a
 * service error. onDestroy unregisters and drops the repository, so loadFaqData must not be called
 * after it.
 */
package br.com.bellalio.appstore.service;

import br.com.bellalio.appstore.events.LoadFaqSimpleCacheHttpErrorEvent;
import br.com.bellalio.appstore.events.LoadFaqSimpleCacheHttpSuccessEvent;
import br.com.bellalio.appstore.events.LoadFaqSimpleCacheServiceErrorEvent;
import br.com.bellalio.appstore.events.LoadFaqSimpleCacheServiceSuccessEvent;
import br.com.bellalio.appstore.interfaces.faq.FaqSimpleService;
import br.com.bellalio.appstore.model.FaqSimpleBean;
import br.com.bellalio.appstore.repository.FaqSimpleRepositoryHttpHttpImpl;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.log.AppLog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FaqSimpleServiceImpl implements FaqSimpleService {

    private static final String TAG = FaqSimpleServiceImpl.class.getSimpleName();

    public FaqSimpleRepositoryHttpHttpImpl mFaqSimpleRepositoryHttp;

    public FaqSimpleServiceImpl() {
        BusProvider.getInstance().register(this);
        mFaqSimpleRepositoryHttp = new FaqSimpleRepositoryHttpHttpImpl();
    }

    @Override
    public void loadFaqData() {
        mFaqSimpleRepositoryHttp.getFaqSimple();
    }

    @Subscribe
    @Override
    public void onLoadFaqHttpSuccessEvent(LoadFaqSimpleCacheHttpSuccessEvent loadFaqSimpleCacheHttpSuccessEvent) {
        List<FaqSimpleBean> faqList = parseFromJson(loadFaqSimpleCacheHttpSuccessEvent);
        // Both lists are built from faqList in the same order, so index i of each comes from the
        // same bean and their sizes always match faqList. The three checks in postEvent therefore
        // pass or fail together here. For example, a body with two FAQ objects yields two
        // descriptions and two answers.
        ArrayList<String> descriptionList = getListDescription(faqList);
        ArrayList<String> answerList = getListAnswer(faqList);
        postEvent(loadFaqSimpleCacheHttpSuccessEvent, faqList, descriptionList, answerList);
    }

    @Override
    public void postEvent(LoadFaqSimpleCacheHttpSuccessEvent loadFaqSimpleCacheHttpSuccessEvent, List<FaqSimpleBean> faqList, ArrayList<String> descriptionList, ArrayList<String> answerList) {
        // An empty or null FAQ list, as a malformed body gives, is posted as an error, so
        // listeners always get success or error.
        if (listFaqCategoriesIsValid(faqList) && listDescriptionIsValid(descriptionList) && listAnswerIsValid(answerList)) {
            BusProvider.getInstance().post(new LoadFaqSimpleCacheServiceSuccessEvent(descriptionList, answerList));
        } else {
            BusProvider.getInstance().post(new LoadFaqSimpleCacheServiceErrorEvent(loadFaqSimpleCacheHttpSuccessEvent.getHttpData()));
        }
    }

    @Override
    @Subscribe
    public void onLoadFaqSimpleHttpErrorEvent(LoadFaqSimpleCacheHttpErrorEvent loadFaqSimpleCacheHttpErrorEvent) {
        // The HTTP error's data is passed on unchanged, so listeners get the same error event type
        // whether the request failed or the body was unusable.
        BusProvider.getInstance().post(new LoadFaqSimpleCacheServiceErrorEvent(loadFaqSimpleCacheHttpErrorEvent.getHttpData()));
    }

    /**
     * Retorna a lista de titulos(description) dos FAQ's
     *
     * @param faqSimpleBeanList Lista de objetos FaqSimpleBean
     * @return Lista de titulos dos FAQ's
     */
    @Override
    public ArrayList<String> getListDescription(List<FaqSimpleBean> faqSimpleBeanList) {
        // A bean with a null description adds a null entry, which keeps this list aligned index by
        // index with the answer list.
        ArrayList titleList = new ArrayList<String>();

        for (int i = 0; i < faqSimpleBeanList.size(); i++) {
            FaqSimpleBean faqSimpleList = faqSimpleBeanList.get(i);
            titleList.add(faqSimpleList.getDescription());
        }
        return titleList;
    }

    /**
     * Retorna a lista de respostas(answer) dos FAQ's
     *
     * @param faqSimpleBeanList Lista de objetos FaqSimpleBean
     * @return Lista de respostas dos FAQ's
     */
    @Override
    public ArrayList<String> getListAnswer(List<FaqSimpleBean> faqSimpleBeanList) {
        ArrayList answerList = new ArrayList<String>();

        for (int i = 0; i < faqSimpleBeanList.size(); i++) {
            FaqSimpleBean faqSimpleList = faqSimpleBeanList.get(i);
            answerList.add(faqSimpleList.getAnswer());
        }
        return answerList;
    }

    @Override
    public List<FaqSimpleBean> parseFromJson(LoadFaqSimpleCacheHttpSuccessEvent loadFaqSimpleCacheHttpSuccessEvent) {

        Gson gson = new Gson();
        List<FaqSimpleBean> responseList = new ArrayList<>();

        try {
            Type listType = new TypeToken<List<FaqSimpleBean>>() {
            }.getType();
            // The body must be a JSON array of FAQ objects. On malformed JSON the empty list
            // created above is returned, and postEvent then posts the error event.
            responseList = gson.fromJson(loadFaqSimpleCacheHttpSuccessEvent.getHttpData().body, listType);
        } catch (JsonSyntaxException e) {
            AppLog.logDebug(TAG, "Erro ao parsear a lista de categorias.");
        }
        // Gson returns null for a null or empty body and for the JSON literal null, so callers
        // always get a non-null list.
        return responseList != null ? responseList : new ArrayList<FaqSimpleBean>();
    }

    @Override
    public boolean listFaqCategoriesIsValid(List<FaqSimpleBean> list) {
        // Null and empty both count as invalid, and the two checks below apply the same rule to
        // the string lists.
        return list != null && !list.isEmpty();
    }

    @Override
    public boolean listDescriptionIsValid(List<String> list) {
        return list != null && !list.isEmpty();
    }

    @Override
    public boolean listAnswerIsValid(List<String> list) {
        return list != null && !list.isEmpty();
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        mFaqSimpleRepositoryHttp = null;
    }

}
