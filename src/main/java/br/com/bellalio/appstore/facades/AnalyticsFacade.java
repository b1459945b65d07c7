/*
 * Wraps the Flurry analytics agent and Mint breadcrumbs in static methods. init registers the API
 * key from resources. startSession turns Flurry logging on or off from the app's debuggable flag
 * and then opens the session, and endSession closes it. Each registerEvent overload funnels into
 * the map version, which stamps the current user state onto the parameters, logs the event to
 * Flurry, and leaves a Mint breadcrumb with the event name.
 */
package br.com.bellalio.appstore.facades;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.oi.apploader.R;

import com.flurry.android.FlurryAgent;
import com.splunk.mint.Mint;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsFacade {

    private final static String TAG = AnalyticsFacade.class.getSimpleName();

    public static void init(Context context) {
        FlurryAgent.init(context, context.getResources().getString(R.string.FLURRY_APIKEY));
    }

    public static void startSession(Context context) {
        setupDebug(context);
        FlurryAgent.onStartSession(context);
    }

    public static void registerEvent(AnalyticsEvents event, Map<String, String> params) {
        // The caller's map is modified: SESSION_STATE is added or overwritten, so any value the
        // caller put under that key is replaced.
        params.put(AnalyticsEventParameters.SESSION_STATE, getUserState());

        FlurryAgent.logEvent(event.toString(), params);
        Mint.leaveBreadcrumb(event.toString());
    }


    /**
     * Reads the cached home data from the repository; when there is no home or no user, it reports
     * "Logged Out".
     */
    private static String getUserState(){

        HomeBean homeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();

        if(homeBean != null && homeBean.user != null) {
            return homeBean.user.getStateName();
        }else{
            return "Logged Out";
        }

    }

    public static void registerEvent(AnalyticsEvents event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);

        registerEvent(event, params);
    }

    public static void registerEvent(AnalyticsEvents event) {
        registerEvent(event, new HashMap<String, String>());
    }

    public static void endSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    public static void registerPageView() {
        FlurryAgent.onPageView();
    }

    private static void setupDebug(Context context) {
        boolean debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        FlurryAgent.setLogEnabled(debug);
        FlurryAgent.setLogEvents(debug);
    }

}
