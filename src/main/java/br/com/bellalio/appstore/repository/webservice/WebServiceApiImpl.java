/*
 * Builds every server URL the app store uses by joining three parts: a base host from DynamicHost,
 * the app-store context path from resources, and a per-endpoint component resource. Endpoints that
 * take arguments pass them to the component as format arguments, often together with the device's
 * SDK level. The base host is looked up again on each call, so a host change takes effect on the
 * next URL built. Payment and credit-card URLs use the secure base; the rest use the insecure one.
 * The user-token URL uses a fixed resource base instead.
 */
package br.com.bellalio.appstore.repository.webservice;

import android.content.Context;
import android.os.Build;

import br.com.prinevo.dynamichost.DynamicHost;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.webservice.WebServiceApi;
import br.com.bellalio.oi.apploader.R;

public class WebServiceApiImpl implements WebServiceApi {

/**
 * Used only to read string resources; the host lookups use the application instance instead.
 */
protected final Context mContext;
public WebServiceApiImpl(Context context) {
        mContext = context;
        }

    @Override
    public String getUrlServerSecure() {
        // DynamicHost is created from the application instance on every call, and no URL is cached
        // in this class.
        DynamicHost dynamicHost = DynamicHost
                .with(AppStoreApplication.getInstance());
        String urlServer = dynamicHost.getSecureUrl();
        return urlServer;
    }

    @Override
    public String getUrlServerInsecure() {
        DynamicHost dynamicHost = DynamicHost
                .with(AppStoreApplication.getInstance());
        String urlServer = dynamicHost.getInsecureUrl();
        return urlServer;
    }

    @Override
    public String getContextAppstore() {
        // The context path is placed between the base host and each endpoint component, so it must
        // join cleanly with both of them.
        return mContext.getResources().getString(R.string.server_context_appstore);
    }

    @Override
    public String getContextUserToken() {
        return mContext.getResources().getString(R.string.server_context_user_token);
    }

    @Override
    public String getUrlUserToken() {
        // This URL never goes through DynamicHost; both its base and its path come only from
        // resources.
        String SERVER_TOKEN = mContext.getString(R.string.SERVER_APP_TOKEN);
        return SERVER_TOKEN + getContextUserToken() + mContext.getString(R.string.server_comp_user_token);
    }


    @Override
    public String getUrlPrivateHome() {
        // Pattern shared by most methods below: base host + context path + endpoint component,
        // joined with no separators added.
        return getUrlServerInsecure() + getContextAppstore()+ mContext.getString(R.string.server_comp_private_home);
    }

    @Override
    public String getUrlPublicHome() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_public_home);
    }

    @Override
    public String getUrlHighLights(String carrierId) {
        // The carrier id fills the component's placeholder; for example carrierId "7" is put in
        // place of its first format specifier.
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_high_lights, carrierId);
    }

    @Override
    public String getUrlAccountRenew(String msisdn) {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_account_renew, msisdn);
    }

    @Override
    public String getUrlMediaURL(String id) {
        // Build.VERSION.SDK_INT is passed as a second format argument, so the server can filter
        // media for this device's API level.
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_media_details, id, Build.VERSION.SDK_INT);
    }

    @Override
    public String getUrlMediaList(String url) {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_media_list, url, Build.VERSION.SDK_INT);
    }

    @Override
    public String getUrlMediaList(String categoryId, int offset, int limit) {
        // The arguments are, in order, category, SDK level, offset and limit; the resource's
        // placeholders must follow this order.
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_media_list_pagination, categoryId, Build.VERSION.SDK_INT, offset, limit);
    }

    @Override
    public String getUrlMediaList(String categoryId, int offset, int limit, boolean dehydrate) {
        // The boolean is formatted as the text "true" or "false" and passed as the last argument.
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_media_list_pagination_dehydrated, categoryId, Build.VERSION.SDK_INT, offset, limit, String.valueOf(dehydrate));
    }

    @Override
    public String getUrlMediaListByKeyword(String keyword) {
        // Here the SDK level comes before the keyword, unlike the category methods, so this
        // resource's placeholders are ordered that way.
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_media_list_keyword, Build.VERSION.SDK_INT, keyword);
    }

    @Override
    public String getUrlMediaListByKeyword(String keyword, int offset, int limit) {
        // The keyword is inserted as given; no encoding is done here.
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_media_list_keyword_pagination, Build.VERSION.SDK_INT,keyword, offset, limit);
    }

    @Override
    public String getUrlCategoryList() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_categories);
    }


    @Override
    public String getUrlSubscription() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_subscription);
    }


    @Override
    public String getUrlFreeDownload(String contentId) {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_public_download, contentId);
    }

    @Override
    public String getUrlDownload(String contentId) {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_download, contentId);
    }

    @Override
    public String getUrlDownload(String contentId, String notificationId) {
        // Uses a separate component that takes both the content id and the notification id.
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_download_with_facebook, contentId, notificationId);
    }

    @Override
    public String getUrlCreditCardUpdatePayment(String contentId) {
        // One of the two endpoints built on the secure base host.
        return getUrlServerSecure() + getContextAppstore() + mContext.getString(R.string.server_comp_update_payment, contentId);
    }

    @Override
    public String getUrlSubmitDeviceData() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_send_device_data);
    }

    @Override
    public String getUrlSubmitSuggestion() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_send_suggestion);
    }

    @Override
    public String getUrlSubmitReportError() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_report_error);
    }

    @Override
    public String getUrlSubmitDownloadEvent() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_statistic_downloads);
    }

    @Override
    public String getUrlFeed(String categoryId) {
        // The same picture-size resource is passed twice, filling two placeholders with one value.
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_feed, categoryId, mContext.getString(R.string.com_facebook_picture_size), mContext.getString(R.string.com_facebook_picture_size));
    }

    @Override
    public String getUrlFeed(String categoryId, int offset, int limit) {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_feed_pagination, categoryId, mContext.getString(R.string.com_facebook_picture_size), mContext.getString(R.string.com_facebook_picture_size), offset, limit);
    }

    @Override
    public String getUrlMyDownloads() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_my_downloads);
    }

    @Override
    public String getUrlMyDownloads(int offset, int limit) {
        // For example offset 20 and limit 10 fill the component's two placeholders in that order.
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_my_downloads_pagination, offset, limit);
    }

    @Override
    public String getRateURL(String itemId, int ratedValue) {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_rating, itemId, ratedValue);
    }

    @Override
    public String getUrlSMSFromSender() {
        // The only endpoint with no context path between the base host and the component.
        return getUrlServerInsecure() + mContext.getString(R.string.server_comp_generate_token);
    }

    @Override
    public String getUrlReportErrorOptionList() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_report_error_options);
    }

    @Override
    public String getUrlFaqList() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_faq);
    }

    @Override
    public String getUrlCreditCard() {
        // Secure base, like the payment update; getResources().getString gives the same result as
        // getString.
        return getUrlServerSecure() + getContextAppstore() + mContext.getResources().getString(R.string.server_comp_credit_card);
    }

    @Override
    public String getUrlTerms() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_terms);
    }

    @Override
    public String getUrlSettings() {
        return getUrlServerInsecure() + getContextAppstore() + mContext.getString(R.string.server_comp_settings);
    }

    @Override
    public String getUrlConfigurationSignInSms() {
        return getUrlServerInsecure() +  getContextAppstore() + mContext.getString(R.string.server_comp_settings_signin_sms);
    }


}
