/*
 * Drives a three-slot home-screen widget that shows highlighted media. The provider turns system
 * updates and a custom refresh broadcast into a start of the nested service, and passes the widget
 * ids along. The service builds a RemoteViews layout and pushes it once. It then seeds a
 * persistent cache entry with placeholder JSON from a raw resource when that entry is empty, and
 * asks the cache facade for the first three items. The listener parses the cached or network JSON,
 * fills labels, icons and click targets, and pushes the views again. The context and the media
 * list are static fields shared by the provider, the service and the listener.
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
import br.com.bellalio.cache.persistent.PreferencesCacheLayer;
import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.cache.keys.Md5Util;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class HighlightsWidgetProviderSmall extends AppWidgetProvider {
	
	/**
	 * Set to the running service at each onStart and read by every later step, including the
	 * listener callbacks and ensureUi.
	 */
	protected static Context mContext; 
	
	final static String TAG = HighlightsWidgetProviderSmall.class.getSimpleName();
	
	/**
	 * Last parsed media list, replaced by each listener parse and again in ensureUi.
	 */
	static List<MediaBean> mList;
	
	/**
	 * The button, icon and label id arrays are parallel: index i in each refers to the same slot,
	 * filled from media item i. The label array's length (3) is also the minimum list size
	 * accepted.
	 */
	final static int[] mButtons = new int[] {
		R.id.highlightsWidgetSmall_button1,
		R.id.highlightsWidgetSmall_button2,
		R.id.highlightsWidgetSmall_button3
	};
	
	final static int[] mIcons = new int[] {
		R.id.widgetSmallImgItem1,
		R.id.widgetSmallImgItem2,
		R.id.widgetSmallImgItem3
	};
	
	final static int[] mLabels = new int[] {
		R.id.widgetSmallTxtLabelItem1,
		R.id.widgetSmallTxtLabelItem2,
		R.id.widgetSmallTxtLabelItem3
	};
	
	/**
	 * Custom action sent by updateWidget and matched exactly in onReceive.
	 */
	public static String REFRESH_ACTION = "br.com.bellalio.appstore.widget.REFRESH";

	/**
	 * Sends an explicit broadcast to this provider, so onReceive restarts the update service for
	 * every placed instance.
	 */
	public static void updateWidget(Context context) {
		Intent updateIntent = new Intent(context.getApplicationContext(), HighlightsWidgetProviderSmall.class);
		
	    updateIntent.setAction(REFRESH_ACTION);
	    
	    context.sendBroadcast(updateIntent);
	}
	

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The update work is handed to the service; the ids travel under the "appWidgetIds" key
		// that onStart reads.
		Intent service = new Intent(context, HighlightsUpdateServiceSmall.class);
		service.putExtra("appWidgetIds", appWidgetIds);
		context.startService(service);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		AppLog.logDebug(TAG, action);
		
		// A refresh broadcast carries no ids, so they are looked up from the AppWidgetManager for
		// this provider's component.
		if (action.equals(REFRESH_ACTION)) {
	    
			ComponentName thisWidget = new ComponentName(context, HighlightsWidgetProviderSmall.class);
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			
			Intent intentUpdate = new Intent(context, HighlightsUpdateServiceSmall.class);
			 
			intentUpdate.putExtra("appWidgetIds", appWidgetIds);
			
			intentUpdate.putExtra(REFRESH_ACTION, true);
			
			context.startService(intentUpdate);
			
		}
		
		// Still delegated so that standard widget broadcasts reach onUpdate and the other
		// callbacks.
		super.onReceive(context, intent);
	}

	/**
	 * Started for each update or refresh; it rebuilds the views, requests data and fills the
	 * widget from the listener callbacks.
	 */
	public static class HighlightsUpdateServiceSmall extends Service {
		
		private static final String PACKAGE_NAME_KEY = "packageName";
		/**
		 * The same four request arguments build both the facade request and the URL whose MD5 is
		 * the key for seeding and checking the persistent cache.
		 */
		private static final int MAX_RESULT = 3;
		private static final int FIRST_RESULT = 0;
		private static final boolean DEHYDRATED = true;

		/**
		 * Kept from the last start intent that carried ids; while null, refreshAppWidget and
		 * ensureUi change nothing.
		 */
		int[] appWidgetIds;
		
		private RemoteViews updateViews;
		
		private CacheResponseListener mCacheListener;
		
		private AppAsyncHttpCacheFacade appAsyncHttpCacheFacade;
		
		private PreferencesCacheLayer persistentCache;

		AppWidgetManager manager;

	    @Override
	    public void onStart(Intent intent, int startId) {
		
	    	// Reassigned on every start, so the static context is always the latest service
	    	// instance.
	    	HighlightsWidgetProviderSmall.mContext = this;
	    	
	    	manager = AppWidgetManager.getInstance(this);
	    	
	    	// A fresh RemoteViews on each start, so all click targets are set again below.
	    	updateViews = new RemoteViews(HighlightsWidgetProviderSmall.mContext.getPackageName(), R.layout.appstore_widget_highlights_small);
			
	    	loadListeners();
	    	
			if(intent != null && intent.hasExtra("appWidgetIds")) {
	    	    appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
	    	}
			
			// Image on click listener
			Intent activityIntent = new Intent(HighlightsWidgetProviderSmall.mContext, SplashActivity.class);
			activityIntent.setAction(Intent.ACTION_MAIN);
			// Request code 0 with FLAG_UPDATE_CURRENT means every splash intent of this app with
			// code 0 shares one PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(HighlightsWidgetProviderSmall.mContext, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			updateViews.setOnClickPendingIntent(R.id.highlightsWidget_store, pendingIntent);
			
			// The first push shows the layout and its store click target before any data arrives.
			refreshAppWidget();
			
			// Seeding happens only when the entry is null or empty, so a stored response is never
			// overwritten with placeholders.
			if (!hasValidWidgetCacheContent(HighlightsWidgetProviderSmall.mContext)) {
				populatePersistentCache(HighlightsWidgetProviderSmall.mContext);
			}
			
			// The facade is created once per service instance and keeps the listener it was given
			// first; later starts reuse that facade.
			getAppAsyncHttpCacheFacadeInstance(mCacheListener, HighlightsWidgetProviderSmall.mContext)
				.loadMediaList("apps-store-widget", FIRST_RESULT, (int) MAX_RESULT, DEHYDRATED);
		
			AppLog.logDebug(TAG, "widget updated");
	    }
	    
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
		 * Only the first line of the raw resource is read, so the placeholder JSON must sit on one
		 * line. replaceAll takes "packageName" as a regex, and it has no special characters.
		 * String.format then fills sixteen arguments: the id and name pairs 1 to 8, in order.
		 */
		private String getPreLoadedContent() throws IOException {
			InputStream in = getResources().openRawResource(R.raw.widget_place_holder);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String json = reader.readLine();
			json = json.replaceAll(PACKAGE_NAME_KEY, HighlightsWidgetProviderSmall.mContext.getPackageName());
			Context ctx = AppStoreApplication.getInstance();
			json = String.format(json,
					ctx.getString(R.string.appstore_appwidget_highlight_app_id_1),
					ctx.getString(R.string.appstore_appwidget_highlight_app_name_1),
					ctx.getString(R.string.appstore_appwidget_highlight_app_id_2),
					ctx.getString(R.string.appstore_appwidget_highlight_app_name_2),
					ctx.getString(R.string.appstore_appwidget_highlight_app_id_3),
					ctx.getString(R.string.appstore_appwidget_highlight_app_name_3),
					ctx.getString(R.string.appstore_appwidget_highlight_app_id_4),
					ctx.getString(R.string.appstore_appwidget_highlight_app_name_4),
					ctx.getString(R.string.appstore_appwidget_highlight_app_id_5),
					ctx.getString(R.string.appstore_appwidget_highlight_app_name_5),
					ctx.getString(R.string.appstore_appwidget_highlight_app_id_6),
					ctx.getString(R.string.appstore_appwidget_highlight_app_name_6),
					ctx.getString(R.string.appstore_appwidget_highlight_app_id_7),
					ctx.getString(R.string.appstore_appwidget_highlight_app_name_7),
					ctx.getString(R.string.appstore_appwidget_highlight_app_id_8),
					ctx.getString(R.string.appstore_appwidget_highlight_app_name_8));
			
			return json;
		}
		
		private String getWidgetCacheContent(Context context) {
			// Stays null when the cache load throws IOException, which hasValidWidgetCacheContent
			// treats as no content.
			String result = null;

			try {
				result = getPersistentCacheInstance().load(context,
						Md5Util.md5(getUrlToLoadMediaList("apps-store-widget", FIRST_RESULT, MAX_RESULT, DEHYDRATED)));
			} catch (IOException e) {
				AppLog.logErrorThrowable(TAG, "Impossible to get pre loaded content for widget!", e);
			}

			return result;
		}

		private boolean hasValidWidgetCacheContent(Context context) {
			// Null and empty both count as missing, which triggers seeding.
			return !Utils.isNullOrEmpty(getWidgetCacheContent(context));
		}

		private void populatePersistentCache(Context context) {
			try {
				getPersistentCacheInstance().save(context,
						Md5Util.md5(getUrlToLoadMediaList("apps-store-widget", FIRST_RESULT, MAX_RESULT, DEHYDRATED)),
						getPreLoadedContent());
			} catch (IOException e) {
				AppLog.logErrorThrowable(TAG, "Impossible to put pre loaded content for widget!", e);
			}
		}

		/**
		 * Asks the REST factory's web service API for the media-list URL; here the string is used
		 * only through its MD5, as a cache key.
		 */
		private String getUrlToLoadMediaList(String blockType, int firstResult,
				int maxResult, boolean  dehydrated) {
			return ((AppStoreApplication) AppStoreApplication.getInstance())
					.getRestFactory().providesRestAdapter().providesWebServiceApi()
					.getUrlMediaList(blockType, firstResult, maxResult, dehydrated);
		}

		@Override
		public IBinder onBind(Intent arg0) {
			// Used only as a started service; binding is not supported.
			return null;
		}
		
		/**
		 * Needs at least as many items as slots; a shorter or null list leaves the views
		 * untouched. Only items 0 to 2 are shown. Picasso loads each icon into the views for every
		 * widget id, so each finished image update reaches all instances.
		 */
		public void ensureUi(MediaResponseBean resp) {
			
			HighlightsWidgetProviderSmall.mList = resp.mediaList;
			
			if(HighlightsWidgetProviderSmall.mList != null && HighlightsWidgetProviderSmall.mList.size() >= HighlightsWidgetProviderSmall.mLabels.length) {
				
				for (int i=0; i < HighlightsWidgetProviderSmall.mButtons.length; i++) {
					
					if (appWidgetIds != null) {
						
						updateViews.setTextViewText(HighlightsWidgetProviderSmall.mLabels[i], HighlightsWidgetProviderSmall.mList.get(i).name);
						
						// populate UI
						Picasso.with(HighlightsWidgetProviderSmall.mContext)
					    	.load(HighlightsWidgetProviderSmall.mList.get(i).previewUrl)
					    	.placeholder(R.drawable.appstore_ic_placeholder)
					    	.resizeDimen(R.dimen.widget_icon_size, R.dimen.widget_icon_size)
					    	.into(updateViews, HighlightsWidgetProviderSmall.mIcons[i], appWidgetIds);
						
			    		// With a frontend group selected, each button opens details for its own
			    		// media. Request code i keeps the three PendingIntents distinct. Otherwise
			    		// every button opens the splash screen through the shared code-0 intent.
			    		if (AppStoreApplication.getInstance().provideFrontendService().isThereFrontendGroupSelected()) {
			    			// buttons on click listeners for media #i
			    			MediaBean media = HighlightsWidgetProviderSmall.mList.get(i);
					
			    			PendingIntent pi = PendingIntent.getActivity(HighlightsWidgetProviderSmall.mContext, i, MediaDetailsActivity.getIntent(HighlightsWidgetProviderSmall.mContext, media), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			    			updateViews.setOnClickPendingIntent(HighlightsWidgetProviderSmall.mButtons[i], pi);
			    		} else {
			    			Intent appIntent = new Intent(HighlightsWidgetProviderSmall.mContext, SplashActivity.class);
			    			appIntent.setAction(Intent.ACTION_MAIN);
			    			PendingIntent appPendingIntent = PendingIntent.getActivity(HighlightsWidgetProviderSmall.mContext, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			    			updateViews.setOnClickPendingIntent(HighlightsWidgetProviderSmall.mButtons[i], appPendingIntent);
			    		}
		
					}
					
				} // for
				
			}

		}
		
		/**
		 * Pushes the same views to each stored id; it does nothing when the ids are null or empty.
		 */
		final void refreshAppWidget() {
			if (appWidgetIds != null && appWidgetIds.length > 0) {
				for (int i=0; i < appWidgetIds.length; i++) {
					manager.updateAppWidget(appWidgetIds[i], updateViews);
				}
			}
		}
		
		private void loadListeners() {
			// Rebuilt on every start; the callbacks write the static list and this service's
			// views.
			mCacheListener = new CacheResponseListener() {
				
				@Override
				public void onSuccess(Object response) {
					
					// Fetched again on the callback, since the response arrives after onStart
					// returned.
					manager = AppWidgetManager.getInstance(HighlightsWidgetProviderSmall.mContext);
					
					AppLog.logDebug(TAG, "------------ onSuccess");

						ServerResponse resp = (ServerResponse) response;

						if (resp != null && resp.body != null) {
						
							try {
								JSONObject tempJsonObject = new JSONObject(resp.body);
								
								MediaResponseBean mediaResponse = new MediaResponseBean(tempJsonObject);
								
								HighlightsWidgetProviderSmall.mList = mediaResponse.mediaList;

								// Fewer than three items counts as an error. The service then
								// stops without a second update, so the first push stays on
								// screen.
								if (HighlightsWidgetProviderSmall.mList.size() >= HighlightsWidgetProviderSmall.mLabels.length) {
					    			ensureUi(mediaResponse);
					    			refreshAppWidget();
								} else {
					    			onGenericError(response);
								}
							} catch (JSONException e) {
								AppLog.logErrorThrowable(TAG, "Erro para executar o parse do json: ", e);
								// Parse failures are both logged locally and reported to Mint
								// before the service stops.
								Mint.logException(new AppStoreException("Erro ao executar o parse do json: ", e));
				    			onGenericError(response);
							}
							
						} else {
			    			onGenericError(response);
						}
					// Reached after every network response, whatever the outcome, so the service
					// ends once the network answer is handled.
					stopSelf();
				}
				
				@Override
				public void onGenericError(Object response) {
					AppLog.logDebug(TAG, "------------ onGenericError");
					// Each failure path of both callbacks ends here, which stops the service.
					stopSelf();
				}
				
				@Override
				public void setThread(Thread thread) {
				}
				
				public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
				}

				@Override
				public void onCacheSuccess(Object response) {
					// Same parsing as onSuccess, applied to a cached JSON string. Only its failure
					// branches stop the service, by calling onGenericError with null.
					String json = (String) response;

					if (json != null) {
						try {
							JSONObject tempJsonObject = new JSONObject(json);
							
							MediaResponseBean mediaResponse = new MediaResponseBean(tempJsonObject);
							
							HighlightsWidgetProviderSmall.mList = mediaResponse.mediaList;

							// Example: a cached list of 2 items fails the 2 >= 3 test and goes to
							// onGenericError; a list of 5 passes and the first three items fill
							// the slots.
							if (HighlightsWidgetProviderSmall.mList.size() >= HighlightsWidgetProviderSmall.mLabels.length) {
					    			ensureUi(mediaResponse);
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

	    @Override
	    public void onDestroy() {
	    	super.onDestroy();
	    }

	}

}
