/*
 * Drives a home-screen widget that shows eight highlighted apps. Both onUpdate and the custom
 * REFRESH_ACTION, which updateWidget sends, start HighlightsUpdateService with the widget ids,
 * while enable and disable add and remove TYPE_WIDGET_LARGE through AliveManager. The service
 * pushes a layout with a logo shortcut and seeds the persistent cache with placeholder content
 * when it is empty. It then asks AppAsyncHttpCacheFacade for the media list, and the listener
 * callbacks parse the JSON, fill the slots in ensureUi and push the views again. The static
 * mContext and mList are shared between the provider and the service.
 */
package br.com.bellalio.appstore.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.SplashActivity;
import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.model.MediaResponseBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpCacheFacade;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.cache.persistent.PreferencesCacheLayer;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.cache.keys.Md5Util;
import br.com.bellalio.im.alive.AliveManager;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.google.gson.Gson;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class HighlightsLargeWidgetProvider extends AppWidgetProvider {

    private static final String TYPE_WIDGET_LARGE = "LARGE_WIDGET";
    static final String TAG = HighlightsLargeWidgetProvider.class.getSimpleName();
    /**
     * Static, and set to the running service in onStart. The listener, ensureUi and
     * getPreLoadedContent read it, so it has to be set before any of them run.
     */
    protected static Context mContext;

    /**
     * Replaced by every parse, in the listener callbacks and again in ensureUi, so it holds the
     * last list handled.
     */
    static List<MediaBean> mList;

    /**
     * Parallel slot tables: index i names the button, icon and label of the same slot. All three
     * hold eight entries, matching MAX_RESULT. ensureUi loops over mButtons but requires at least
     * mLabels.length items, so the tables must stay the same length.
     */
    final static int[] mButtons = {R.id.highlightsWidget_button1, R.id.highlightsWidget_button2, R.id.highlightsWidget_button3, R.id.highlightsWidget_button4, R.id.highlightsWidget_button5, R.id.highlightsWidget_button6, R.id.highlightsWidget_button7, R.id.highlightsWidget_button8};
    final static int[] mIcons = {R.id.widgetImgItem1, R.id.widgetImgItem2, R.id.widgetImgItem3, R.id.widgetImgItem4, R.id.widgetImgItem5, R.id.widgetImgItem6, R.id.widgetImgItem7, R.id.widgetImgItem8};
    final static int[] mLabels = {R.id.widgetTxtLabelItem1, R.id.widgetTxtLabelItem2, R.id.widgetTxtLabelItem3, R.id.widgetTxtLabelItem4, R.id.widgetTxtLabelItem5, R.id.widgetTxtLabelItem6, R.id.widgetTxtLabelItem7, R.id.widgetTxtLabelItem8};
    /**
     * Sent by updateWidget and matched in onReceive, so a refresh can start outside the system's
     * update schedule.
     */
    public static String REFRESH_ACTION = "br.com.bellalio.appstore.widget.REFRESH_LARGE";

    public static void updateWidget(Context context) {
        // The explicit component means the broadcast reaches only this provider.
        Intent i = new Intent(context.getApplicationContext(), HighlightsLargeWidgetProvider.class);
        i.setAction(REFRESH_ACTION);
        context.sendBroadcast(i);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        AliveManager aliveManager = AliveManager.getInstance(context);
        aliveManager.addUntrustedMsisdn(TYPE_WIDGET_LARGE);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        AliveManager aliveManager = AliveManager.getInstance(context);
        // Called again on every update, as well as in onEnabled.
        aliveManager.addUntrustedMsisdn(TYPE_WIDGET_LARGE);

        Intent intent = new Intent(context, HighlightsUpdateService.class);

        // Tells the service which widget instances to redraw. Without this extra the service
        // reuses ids from an earlier start, or does nothing.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

        context.startService(intent);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        AliveManager aliveManager = AliveManager.getInstance(context);
        // Runs when the last instance is removed and undoes the registration made in onEnabled and
        // onUpdate.
        aliveManager.removeUntrustedMsisdn(TYPE_WIDGET_LARGE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        AppLog.logDebug(TAG, action);

        if (action.equals(REFRESH_ACTION)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The custom broadcast carries no ids, so they are looked up for every placed instance
            // of this provider.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, HighlightsLargeWidgetProvider.class));
            Intent intentUpdate = new Intent(context, HighlightsUpdateService.class);
            intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intentUpdate.putExtra(REFRESH_ACTION, true);
            context.startService(intentUpdate);
        }
        // Called for every action so that AppWidgetProvider still hands the standard broadcasts to
        // onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    public static class HighlightsUpdateService extends Service {

        /**
         * Token that is replaced with the running package name in the placeholder text.
         */
        private static final String PACKAGE_NAME_KEY = "packageName";
        /**
         * These three constants, together with the list key, go both to loadMediaList and to the
         * two cache-key computations, so the key and the request always describe the same list.
         * MAX_RESULT equals the eight widget slots.
         */
        private static final int MAX_RESULT = 8;
        private static final int FIRST_RESULT = 0;
        private static final boolean DEHYDRATED = true;
        private CacheResponseListener mCacheListener;
        /**
         * Kept between onStart calls: a start whose intent lacks the ids extra reuses the previous
         * ids.
         */
        int[] appWidgetIds;
        AppWidgetManager manager;
        private RemoteViews updateViews;
        private PreferencesCacheLayer persistentCache;
        private AppAsyncHttpCacheFacade appAsyncHttpCacheFacade;

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onStart(Intent intent, int startId) {

            mContext = this;

            manager = AppWidgetManager.getInstance(this);

            //Definir o Package name do App
            updateViews = new RemoteViews(mContext.getPackageName(), R.layout.appstore_widget_highlights);

            // Must come before the facade request, because mCacheListener is handed to
            // getAppAsyncHttpCacheFacadeInstance. Once the facade exists it keeps its first
            // listener and ignores later arguments.
            loadListeners();

            if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "widgets ids " + appWidgetIds);
            }

            // With no ids, nothing is requested and nothing is drawn.
            if (appWidgetIds != null && appWidgetIds.length > 0) {

                // Pendend Intent para voltar ao App
                Intent intentHolder = new Intent(mContext, SplashActivity.class);
                intentHolder.setAction(Intent.ACTION_MAIN);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates the same
                // PendingIntent on each start. FLAG_IMMUTABLE stops senders from altering its
                // intent.
                PendingIntent callbackHolder = PendingIntent.getActivity(mContext, 0, intentHolder, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                updateViews.setOnClickPendingIntent(R.id.highlightsWidget_imgLogo, callbackHolder);

                refreshAppWidget();
                // Seeds the cache before the request, so an entry for this list exists even when
                // no response has been stored yet. The seed is saved under the MD5 of the URL
                // built from the same list parameters as the request below.
                if (!hasValidWidgetCacheContent(mContext)) {
                    populatePersistentCache(mContext);
                }

                // Results arrive asynchronously through mCacheListener, which fills the slots and
                // stops the service.
                this.getAppAsyncHttpCacheFacadeInstance(mCacheListener, mContext).loadMediaList("apps-store-widget", FIRST_RESULT, MAX_RESULT, DEHYDRATED);
                AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "widget updated");
            } else {
                AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "There is nothing to update!!");
            }
        }

        private AppAsyncHttpCacheFacade getAppAsyncHttpCacheFacadeInstance(CacheResponseListener cacheResponseListener, Context context) {
            if(appAsyncHttpCacheFacade == null) {
                appAsyncHttpCacheFacade = new AppAsyncHttpCacheFacade(cacheResponseListener, context);
            }
            return appAsyncHttpCacheFacade;
        }

        private PreferencesCacheLayer getPersistentCacheInstance() {
            if (persistentCache == null) {
                persistentCache = new PreferencesCacheLayer();
            }
            return persistentCache;
        }

        /**
         * Only the first line of the raw resource is read, so the placeholder must fit on one
         * line. That line must also hold sixteen format specifiers, consumed in pairs (app id,
         * then name) for slots one to eight. The package-name token is replaced before formatting.
         */
        private String getPreLoadedContent() throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.widget_place_holder)));
            String preLoadedContent = reader.readLine();
            preLoadedContent = preLoadedContent.replaceAll(PACKAGE_NAME_KEY, mContext.getPackageName());

            Context context = AppStoreApplication.getInstance();
            return String.format(preLoadedContent,
                    context.getString(R.string.appstore_appwidget_highlight_app_id_1),
                    context.getString(R.string.appstore_appwidget_highlight_app_name_1),
                    context.getString(R.string.appstore_appwidget_highlight_app_id_2),
                    context.getString(R.string.appstore_appwidget_highlight_app_name_2),
                    context.getString(R.string.appstore_appwidget_highlight_app_id_3),
                    context.getString(R.string.appstore_appwidget_highlight_app_name_3),
                    context.getString(R.string.appstore_appwidget_highlight_app_id_4),
                    context.getString(R.string.appstore_appwidget_highlight_app_name_4),
                    context.getString(R.string.appstore_appwidget_highlight_app_id_5),
                    context.getString(R.string.appstore_appwidget_highlight_app_name_5),
                    context.getString(R.string.appstore_appwidget_highlight_app_id_6),
                    context.getString(R.string.appstore_appwidget_highlight_app_name_6),
                    context.getString(R.string.appstore_appwidget_highlight_app_id_7),
                    context.getString(R.string.appstore_appwidget_highlight_app_name_7),
                    context.getString(R.string.appstore_appwidget_highlight_app_id_8),
                    context.getString(R.string.appstore_appwidget_highlight_app_name_8));
        }

        /**
         * The key is the MD5 of the media-list URL for this widget's parameters. An IOException is
         * logged and null is returned.
         */
        private String getWidgetCacheContent(Context context) {
            String prefContent = null;
            try {
                prefContent = getPersistentCacheInstance().load(context, Md5Util.md5(getUrlToLoadMediaList("apps-store-widget",
                        FIRST_RESULT,
                        MAX_RESULT,
                        DEHYDRATED)));
            } catch (IOException ignored) {
                AppLog.logError(TAG, "Impossible to get pre loaded content for widget!");
            }
            return prefContent;
        }

        private boolean hasValidWidgetCacheContent(Context context) {
            return !Utils.isNullOrEmpty(getWidgetCacheContent(context));
        }

        /**
         * If reading the placeholder fails, the error is logged and nothing is saved, so the
         * empty-cache check repeats on the next start.
         */
        private void populatePersistentCache(Context context) {
            try {
                getPersistentCacheInstance().save(context, Md5Util.md5(getUrlToLoadMediaList("apps-store-widget",
                        FIRST_RESULT,
                        MAX_RESULT,
                        DEHYDRATED)), getPreLoadedContent());
            } catch (IOException ignored) {
                AppLog.logError(TAG, "Impossible to put pre loaded content for widget!");
            }
        }

        /**
         * Goes through the application's REST factory to the web service API, so the URL is
         * whatever that API builds for the same arguments.
         */
        private String getUrlToLoadMediaList(String keyList, int firstResult, int maxResults, boolean dehydrated) {
            return AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().providesWebServiceApi().getUrlMediaList(keyList, firstResult, maxResults, dehydrated);
        }

        /**
         * Fills every slot from the first eight items: label text, an icon that Picasso loads
         * straight into the RemoteViews for all widget ids, and a click action. A list shorter
         * than eight, or missing ids, leaves the views untouched, and extra items are ignored. The
         * caller still has to push updateViews with refreshAppWidget.
         */
        public void ensureUi(MediaResponseBean mediaResponse) {
            AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "Ensure UI");

            mList = mediaResponse.mediaList;

            if (mList != null && mList.size() >= mLabels.length && appWidgetIds != null) {
                AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "mList is valid!");
                for (int i = 0; i < mButtons.length; i++) {
                    MediaBean item;
                    updateViews.setTextViewText(mLabels[i], mList.get(i).name);

                    Picasso.with(mContext)
                            .load(mList.get(i).previewUrl)
                            .placeholder(R.drawable.appstore_ic_placeholder)
                            .resizeDimen(R.dimen.widget_icon_size, R.dimen.widget_icon_size)
                            .into(updateViews, mIcons[i], appWidgetIds);

                    // With a frontend group selected, each slot opens that app's details.
                    // Otherwise every slot opens the splash screen, like the logo.
                    if (AppStoreApplication.getInstance().provideFrontendService().isThereFrontendGroupSelected()) {
                        // FIXME: esta lógica deveria está no presenter da activity
                        item = mList.get(i);
                        // Request code i keeps the eight PendingIntents apart. Intents that differ
                        // only in extras would otherwise collapse into one under a shared request
                        // code, and FLAG_UPDATE_CURRENT would give every slot the last item's
                        // extras.
                        PendingIntent moreInfoapp = PendingIntent.getActivity(mContext, i, MediaDetailsActivity.getIntent(mContext, item), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        updateViews.setOnClickPendingIntent(mButtons[i], moreInfoapp);
                    } else {
                        // Abrir o App
                        Intent intent = new Intent(mContext, SplashActivity.class);
                        intent.setAction(Intent.ACTION_MAIN);
                        // Every slot uses request code 0 and the same intent, so they all resolve
                        // to one PendingIntent.
                        PendingIntent pd = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        updateViews.setOnClickPendingIntent(mButtons[i], pd);
                    }
                }
            }
        }

        /**
         * Sends the current updateViews to each id and does nothing until ids are known. It runs
         * once in onStart and again after ensureUi fills the slots.
         */
        final void refreshAppWidget() {
            AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "refreshing Widgets");
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "Widgets: " + new Gson().toJson(appWidgetIds));
                for (int appWidgetId : appWidgetIds)
                    manager.updateAppWidget(appWidgetId, updateViews);
            }
        }

        private void loadListeners() {
            // Parse failures, short lists and empty bodies all go to onGenericError, which stops
            // the service.
            mCacheListener = new CacheResponseListener() {

                @Override
                public void onSuccess(Object responseFromServer) {
                    manager = AppWidgetManager.getInstance(mContext);
                    AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "------------ onSuccess");  // verbose
                    // Expects a ServerResponse whose body is the media-list JSON. A null response
                    // or body counts as an error.
                    ServerResponse serverResponse = (ServerResponse) responseFromServer;
                    if (serverResponse != null && serverResponse.body != null) {
                        AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "HttpData is valid!");
                        // Successfully received a response, now parse it
                        try {
                            MediaResponseBean mediaResponseBean = new MediaResponseBean(new JSONObject(serverResponse.body));
                            mList = mediaResponseBean.mediaList;
                            // Fewer than eight items cannot fill every slot, so the response is
                            // treated as an error instead of being shown in part.
                            if (mList.size() >= mLabels.length) {
                                ensureUi(mediaResponseBean);

                                refreshAppWidget();
                            } else {
                                this.onGenericError(responseFromServer);
                            }
                        } catch (JSONException e) {
                            AppLog.logErrorThrowable(TAG, "Erro para executar o parse do json: ", e);
                            Mint.logException(new AppStoreException("Erro ao executar o parse do json: ", e));
                            this.onGenericError(responseFromServer);
                        }

                    } else {
                        this.onGenericError(responseFromServer);
                    }

                    // Reached after every branch, so the service stops once the network answer is
                    // handled, whatever the outcome.
                    stopSelf();
                }

                // Left empty: the listener does not track the request task or the thread it is
                // given.
                public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {

                }

                @Override
                public void setThread(Thread thread) {

                }

                @Override
                public void onGenericError(Object responseFromServer) {
                    AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "------------ onGenericError"); // verbose
                    stopSelf();
                }

                // Cached content arrives as a JSON string and goes through the same parse and
                // eight-item check as a server response. Only the error paths stop the service
                // here, so after a cache hit it stays up for the network callback.
                @Override
                public void onCacheSuccess(Object cachedResponse) {
                    String content = (String) cachedResponse;
                    if (content != null) {

                        try {
                            MediaResponseBean mediaResponseBean = new MediaResponseBean(new JSONObject(content));
                            mList = mediaResponseBean.mediaList;
                            if (mList.size() >= mLabels.length) {

                                ensureUi(mediaResponseBean);

                                refreshAppWidget();
                            } else {
                                // There is no server response on this path, so null is passed.
                                this.onGenericError(null);
                            }
                        } catch (JSONException e) {
                            AppLog.logErrorThrowable(TAG, "Erro para executar o parse do json: ", e);
                            Mint.logException(new AppStoreException("Erro ao executar o parse do json: ", e));
                            this.onGenericError(null);
                        }

                    } else {
                        this.onGenericError(null);
                    }
                }
            };
        }

        /**
         * Only delegates to Service.onDestroy. No listener or facade is released here.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }
}
