/*
 * Keeps a home-screen widget filled with four highlighted media items. Android widget callbacks
 * and the static updateWidget broadcast each start HighlightsUpdateService with the widget ids to
 * refresh. The service fetches a media list through AppAsyncHttpCacheFacade and parses it into
 * MediaResponseBean in the listener built by loadListeners. ensureUi then writes names,
 * Picasso-loaded icons and click intents into one RemoteViews, and refreshAppWidget pushes it to
 * every id. The static mContext and mList tie the provider and the service together, and mContext
 * must be set by onStart before any listener callback runs.
 */
package br.com.bellalio.appstore.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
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
import br.com.bellalio.cache.keys.Md5Util;
import br.com.bellalio.cache.persistent.PreferencesCacheLayer;
import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.im.alive.AliveManager;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.oi.apploader.R;

import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class HighlightsMediumWidgetProvider extends AppWidgetProvider {

    static final String TAG = HighlightsMediumWidgetProvider.class.getSimpleName();

    /**
     * Parallel arrays indexed by slot: index i in mButtons, mIcons and mLabels all belong to the
     * same shown item, so the three must keep the same length and order.
     */
    static final int[] mButtons = new int[]{R.id.highlightsWidget_button1, R.id.highlightsWidget_button2,
            R.id.highlightsWidget_button3, R.id.highlightsWidget_button4};

    static final int[] mIcons = new int[]{R.id.widgetImgItem1, R.id.widgetImgItem2, R.id.widgetImgItem3, R.id.widgetImgItem4};

    static final int[] mLabels = new int[]{R.id.widgetTxtLabelItem1, R.id.widgetTxtLabelItem2, R.id.widgetTxtLabelItem3,
            R.id.widgetTxtLabelItem4};

    /**
     * Static, set only by HighlightsUpdateService.onStart; the listener and ensureUi read it, so
     * it is null until the service has started once in this process.
     */
    protected static Context mContext;

    /**
     * Last media list parsed from a cache or network response, overwritten on each parse even when
     * the list is too short to display.
     */
    static List<MediaBean> mList;

    public static String REFRESH_ACTION = "br.com.bellalio.appstore.widget.REFRESH_MEDIUM";

    private static final String TYPE_WIDGET_MEDIUM = "MEDIUM_WIDGET";


    /**
     * Registers TYPE_WIDGET_MEDIUM with AliveManager when the first instance of this widget is
     * placed; onDisabled removes it again.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AliveManager.getInstance(context).addUntrustedMsisdn(TYPE_WIDGET_MEDIUM);
    }

    /**
     * Hands the ids on to the service rather than drawing here, because the drawing waits on an
     * asynchronous load. The AliveManager registration is repeated on every update.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Intent intent1 = new Intent(context, HighlightsUpdateService.class);
        intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

        context.startService(intent1);

        AliveManager.getInstance(context).addUntrustedMsisdn(TYPE_WIDGET_MEDIUM);
    }

    /**
     * Sends an explicit broadcast to this provider so that onReceive can look up all of its live
     * widget ids itself; callers need no ids.
     */
    public static void updateWidget(Context context) {
        Intent LargerIntent = new Intent(context.getApplicationContext(), HighlightsMediumWidgetProvider.class);
        LargerIntent.setAction(REFRESH_ACTION);
        context.sendBroadcast(LargerIntent);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AliveManager.getInstance(context).removeUntrustedMsisdn(TYPE_WIDGET_MEDIUM);
    }

    /**
     * Only REFRESH_ACTION is handled here; it becomes a service start covering every instance of
     * this provider. Standard widget broadcasts still reach onUpdate, onEnabled and onDisabled
     * through super.onReceive.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        AppLog.logDebug(TAG, action);
        if (action.equals(REFRESH_ACTION)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, HighlightsMediumWidgetProvider.class);
            int[] appWidgetIds = mgr.getAppWidgetIds(cn);

            Intent intent1 = new Intent(context, HighlightsUpdateService.class);
            intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent1.putExtra(REFRESH_ACTION, true);
            context.startService(intent1);
        }
        super.onReceive(context, intent);
    }

    /**
     * Started-only service that builds the widget views once per start and keeps the widget ids,
     * the RemoteViews and the manager in fields for the asynchronous callbacks.
     */
    public static class HighlightsUpdateService extends Service {

        private static final int FIRST_RESULT = 0;
        /**
         * Eight items are requested and the placeholder seeds eight, but only the first four
         * (mLabels.length) are drawn.
         */
        private static final int MAX_RESULT = 8;
        private static final String PACKAGE_NAME_KEY = "packageName";
        /**
         * Used when building the cache key, so it has to match the flag passed to loadMediaList in
         * onStart for the seeded entry to line up with the same request parameters.
         */
        private static final boolean DEHYDRATED = true;

        private CacheResponseListener mCacheListener;
        /**
         * One RemoteViews is reused for the whole start: the logo click set in onStart and the
         * item data set later by ensureUi are pushed together.
         */
        private RemoteViews updateViews;

        int[] appWidgetIds;
        AppWidgetManager manager;

        private PreferencesCacheLayer persistentCache;
        private AppAsyncHttpCacheFacade appAsyncHttpCacheFacade;

        /**
         * Order matters: the listener must exist before the load, and the ids must be read before
         * refreshAppWidget and ensureUi run. If an intent has no ids, ids from an earlier start of
         * the same instance are kept.
         */
        @Override
        public void onStart(Intent intent, int startId) {
            mContext = this;

            manager = AppWidgetManager.getInstance(this);

            updateViews = new RemoteViews(mContext.getPackageName(), R.layout.appstore_widget_highlights_medium);

            loadListeners();
            if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                this.appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            }

            // The logo opens SplashActivity whether or not media data ever arrives.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent1 = new Intent(mContext, SplashActivity.class);
                intent1.setAction(Intent.ACTION_MAIN);
                PendingIntent intent2 = PendingIntent.getActivity(mContext, 0, intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                updateViews.setOnClickPendingIntent(R.id.highlightsWidget_imgLogo, intent2);

                // The first push shows the layout with only the logo click wired, before any data
                // arrives.
                refreshAppWidget();
                // Seed the cache with bundled placeholder content so the widget has something to show offline
                if (!hasValidWidgetCacheContent(mContext)) {
                    populatePersistentCache(mContext);
                }
                // The front-end id, first result, maximum and flag here are the same values
                // getWidgetCacheContent and populatePersistentCache use to build their key.
                getAppAsyncHttpCacheFacadeInstance(mCacheListener, mContext).loadMediaList("apps-store-widget", FIRST_RESULT,
                        MAX_RESULT, true);
                AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "widget updated");
            } else {
                AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "There is nothing to update!!");
            }
        }

        /**
         * Lazily creates one facade per service instance. The listener is fixed at creation, so
         * the listener argument of later calls is not applied to an existing facade.
         */
        private AppAsyncHttpCacheFacade getAppAsyncHttpCacheFacadeInstance(CacheResponseListener listener, Context context) {
            if (appAsyncHttpCacheFacade == null) {
                appAsyncHttpCacheFacade = new AppAsyncHttpCacheFacade(listener, context);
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
         * Builds placeholder JSON from the first line only of the raw resource. Each occurrence of
         * "packageName" becomes the app's package name, then sixteen values are formatted in, an
         * id and a name for each of eight slots in order.
         */
        private String getPreLoadedContent() throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.widget_place_holder)));
            String preLoadedContent = reader.readLine();
            preLoadedContent = preLoadedContent.replaceAll(PACKAGE_NAME_KEY, mContext.getPackageName());
            AppStoreApplication instance = AppStoreApplication.getInstance();
            preLoadedContent = String.format(preLoadedContent,
                    instance.getString(R.string.appstore_appwidget_highlight_app_id_1),
                    instance.getString(R.string.appstore_appwidget_highlight_app_name_1),
                    instance.getString(R.string.appstore_appwidget_highlight_app_id_2),
                    instance.getString(R.string.appstore_appwidget_highlight_app_name_2),
                    instance.getString(R.string.appstore_appwidget_highlight_app_id_3),
                    instance.getString(R.string.appstore_appwidget_highlight_app_name_3),
                    instance.getString(R.string.appstore_appwidget_highlight_app_id_4),
                    instance.getString(R.string.appstore_appwidget_highlight_app_name_4),
                    instance.getString(R.string.appstore_appwidget_highlight_app_id_5),
                    instance.getString(R.string.appstore_appwidget_highlight_app_name_5),
                    instance.getString(R.string.appstore_appwidget_highlight_app_id_6),
                    instance.getString(R.string.appstore_appwidget_highlight_app_name_6),
                    instance.getString(R.string.appstore_appwidget_highlight_app_id_7),
                    instance.getString(R.string.appstore_appwidget_highlight_app_name_7),
                    instance.getString(R.string.appstore_appwidget_highlight_app_id_8),
                    instance.getString(R.string.appstore_appwidget_highlight_app_name_8));
            return preLoadedContent;
        }

        /**
         * Reads the persisted entry whose key is Md5Util.md5 of the media-list URL. An IOException
         * is logged and yields null.
         */
        private String getWidgetCacheContent(Context context) {
            String cachedContent = null;
            try {
                cachedContent = getPersistentCacheInstance().load(context,
                        Md5Util.md5(getUrlToLoadMediaList("apps-store-widget",
                                FIRST_RESULT, MAX_RESULT, DEHYDRATED)));
            } catch (IOException e) {
                AppLog.logError(TAG, "Impossible to get pre loaded content for widget!");
            }
            return cachedContent;
        }

        /**
         * Null and empty strings both count as missing, so either one triggers seeding of the
         * placeholder content.
         */
        private boolean hasValidWidgetCacheContent(Context context) {
            String widgetCacheContent = getWidgetCacheContent(context);
            boolean isValid = !Utils.isNullOrEmpty(widgetCacheContent);
            return isValid;
        }

        /**
         * Writes the placeholder under the same key getWidgetCacheContent reads. A failure while
         * reading the resource or saving is only logged, leaving the cache as it was.
         */
        private void populatePersistentCache(Context context) {
            try {
                getPersistentCacheInstance().save(context,
                        Md5Util.md5(getUrlToLoadMediaList("apps-store-widget",
                                FIRST_RESULT, MAX_RESULT, DEHYDRATED)),
                        getPreLoadedContent());
            } catch (IOException e) {
                AppLog.logError(TAG, "Impossible to put pre loaded content for widget!");
            }
        }

        /**
         * Builds the URL through the application's REST factory; that string is the input hashed
         * into the cache key.
         */
        private String getUrlToLoadMediaList(String frontEndId, int startResult, int max, boolean dehydrated) {
            String urlToLoadData = AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().providesWebServiceApi()
                    .getUrlMediaList(frontEndId, startResult, max, dehydrated);
            return urlToLoadData;
        }

        /**
         * Returns null, so the service can only be started, not bound.
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * Draws nothing unless the list holds at least four items and ids are known. A list of
         * three leaves the views unchanged.
         */
        public void ensureUi(MediaResponseBean bean) {
            mList = bean.mediaList;
            if (mList != null && mList.size() >= mLabels.length
                    && appWidgetIds != null) {

                // Loops over mButtons.length (4), which the size check against mLabels.length
                // keeps in range.
                for (int i = 0; i < mButtons.length; i++) {
                    updateViews.setTextViewText(mLabels[i], mList.get(i).name);

                    // Picasso targets the RemoteViews and the id array directly, so each icon is
                    // pushed to the widgets on its own when its image loads, separately from
                    // refreshAppWidget.
                    Picasso.with(mContext)
                            .load(mList.get(i).previewUrl)
                            .placeholder(R.drawable.appstore_ic_placeholder)
                            .resizeDimen(R.dimen.widget_icon_size, R.dimen.widget_icon_size)
                            .into(updateViews, mIcons[i], appWidgetIds);

                    // With a front-end group selected each button opens that item's details.
                    // Otherwise every button opens SplashActivity.
                    if (AppStoreApplication.getInstance().provideFrontendService().isThereFrontendGroupSelected()) {
                        MediaBean mediaBean = mList.get(i);
                        // The request code i keeps the four PendingIntents apart. With one code
                        // they would compare equal, because extras are ignored in that comparison,
                        // and FLAG_UPDATE_CURRENT would give all buttons the last item's extras.
                        PendingIntent intent = PendingIntent.getActivity(
                                mContext,
                                i,
                                MediaDetailsActivity.getIntent(mContext,mediaBean),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        updateViews.setOnClickPendingIntent(mButtons[i], intent);
                    } else {
                        // All four buttons share request code 0 and an identical intent here, so
                        // they resolve to one PendingIntent, which is fine because they all open
                        // the same screen.
                        Intent intent1 = new Intent(mContext, SplashActivity.class);
                        intent1.setAction(Intent.ACTION_MAIN);
                        PendingIntent intent2 = PendingIntent.getActivity(
                                mContext,
                                0,
                                intent1,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        updateViews.setOnClickPendingIntent(mButtons[i], intent2);
                    }
                }
            }
        }

        /**
         * Pushes the same RemoteViews to each id. It does nothing for null or empty ids.
         */
        final void refreshAppWidget() {
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                for (int i = 0; i < appWidgetIds.length; i++) {
                    manager.updateAppWidget(appWidgetIds[i], updateViews);
                }
            }
        }

        /**
         * Creates a new listener each start; the task and thread hooks are left empty.
         */
        private void loadListeners() {
            mCacheListener = new CacheResponseListener() {

                public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
                }

                @Override
                public void setThread(Thread thread) {
                }

                // Network path: parses the body, draws when at least four items arrive, and
                // otherwise goes to onGenericError. Every branch ends by stopping the service.
                @Override
                public void onSuccess(Object object) {
                    // Refetched because the callback runs later than onStart.
                    manager = AppWidgetManager.getInstance(mContext);
                    AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "------------ onSuccess");
                    ServerResponse response = (ServerResponse) object;
                    if (response != null && response.body != null) {
                        try {
                            JSONObject json = new JSONObject(response.body);
                            MediaResponseBean bean = new MediaResponseBean(json);
                            mList = bean.mediaList;

                            // Same four-item minimum as ensureUi, checked here so a short list is
                            // reported through onGenericError instead of being skipped silently.
                            if (mList.size() >= mLabels.length) {
                                ensureUi(bean);
                                refreshAppWidget();
                            } else {
                                onGenericError(object);
                            }
                        } catch (JSONException e) {
                            AppLog.logErrorThrowable(TAG, "Erro para executar o parse do json: ", e);
                            Mint.logException(new AppStoreException("Erro ao executar o parse do json: ", e));
                            onGenericError(object);
                        }
                    } else {
                        onGenericError(object);
                    }
                    // May run after onGenericError has already called stopSelf. Calling stopSelf
                    // again on an already stopping service has no further effect.
                    stopSelf();
                }

                @Override
                public void onGenericError(Object object) {
                    AppLog.logFeatureDebug(TAG, "FEATURE_WIDGET", "------------ onGenericError");
                    stopSelf();
                }

                // Cache path, which can replay the seeded placeholder. It draws the same way as
                // onSuccess, and only its error branches call stopSelf, through onGenericError.
                @Override
                public void onCacheSuccess(Object cachedResult) {
                    String result = (String) cachedResult;
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            MediaResponseBean bean = new MediaResponseBean(json);
                            mList = bean.mediaList;

                            if (mList.size() >= mLabels.length) {
                                ensureUi(bean);
                                refreshAppWidget();
                            } else {
                                onGenericError(null);
                            }
                        } catch (JSONException e) {
                            AppLog.logErrorThrowable(TAG, "Erro para executar o parse do json: ", e);
                            Mint.logException(new AppStoreException("Erro ao executar o parse do json: ", e));
                            onGenericError(null);
                        }
                    } else {
                        onGenericError(null);
                    }
                }
            };
        }

        /**
         * Only calls the superclass; fields and the static context are not cleared here.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
        }

    }
}
