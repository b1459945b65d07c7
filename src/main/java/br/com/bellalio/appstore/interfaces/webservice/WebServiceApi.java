/*
 * Declares the URL and context-string getters that web service callers use to build requests; some
 * take ids, paging arguments or a keyword, so one interface serves both fixed and parameterized
 * endpoints.
 */
package br.com.bellalio.appstore.interfaces.webservice;

public interface WebServiceApi {


    String getContextAppstore();

    String getUrlServerSecure();

    String getUrlServerInsecure();

    String getUrlSettings();

    String getUrlPublicHome();

    String getUrlConfigurationSignInSms();

    String getUrlSMSFromSender();

    String getContextUserToken();

    String getUrlUserToken();

    String getUrlPrivateHome();

    String getUrlSubmitDeviceData();

    String getUrlFaqList();

    String getUrlReportErrorOptionList();

    String getUrlSubmitReportError();

    String getUrlSubmitSuggestion();

    String getUrlSubscription();

    String getUrlTerms();

    /**
     * The three getUrlMediaList overloads add, in turn, page and size, then a shuffled flag; the
     * last one names its id parameter categoryId.
     */
    String getUrlMediaList(String mediaId);

    String getUrlMediaList(String mediaId, int page, int size);

    String getUrlMediaList(String categoryId, int page, int size, boolean shuffled);

    String getUrlHighLights(String feedId);

    String getUrlFeed(String feedId);

    String getUrlCategoryList();

    String getUrlMyDownloads();

    /**
     * Overload of getUrlMyDownloads that adds start and size for paging.
     */
    String getUrlMyDownloads(int start, int size);

    String getUrlSubmitDownloadEvent();

    String getUrlCreditCard();

    String getUrlCreditCardUpdatePayment(String msisdn);

    String getUrlAccountRenew(String msisdn);

    /**
     * Paged form of getUrlFeed with page and pageSize.
     */
    String getUrlFeed(final String feedId, final int page, final int pageSize);

    String getUrlDownload(String quality);

    /**
     * The one-argument getUrlDownload takes only a quality, while this overload also takes a media
     * id.
     */
    String getUrlDownload(String mediaId, String quality);

    String getUrlFreeDownload(String mediaId);

    String getUrlMediaURL(String mediaId);

    /**
     * Takes a platform string and an int version code.
     */
    String getRateURL(String platform, int versionCode);

    String getUrlMediaListByKeyword(String keyword);

    /**
     * Paged form of getUrlMediaListByKeyword with start and size.
     */
    String getUrlMediaListByKeyword(String keyword, int start, int size);
}
