package br.com.bellalio.push.server;

import android.content.Context;

import br.com.prinevo.dynamichost.DynamicHost;
import br.com.bellalio.push.PushStringIds;

/**
 * Class containing methods that return the server URL and paths that are
 * to be used for all the server requests.
 */
public class ServerUrls {

    /***
     * Return server host from the instance of DynamicHost.
     *
     * @param context used to access {@link DynamicHost}.
     *
     * @return domain for the server.
     */
    public static String getInsecureHost(Context context){
        return DynamicHost.with(context).getInsecureUrl();
    }

    /**
     *
     * @param context used to access resources.
     *
     * @return context for the push server
     */
    public static String getContextPath(Context context){

        return context.getResources().getString(PushStringIds.push_server_context);
    }

    /**
     *
     * @param context used to access resources.
     *
     * @return path for the push server
     */
    public static String getCompPushPath(Context context){

        return context.getResources().getString(PushStringIds.push_server_comp_push);
    }

    /***
     * Creates URL path to be used for the requests.
     * URL path contains domain from dynamic host and
     * server context and path.
     *
     * @param context context
     *
     * @return URL path for the actions.
     */
    public static String getPushUrl(Context context) {

        return getInsecureHost(context)
                + getContextPath(context)
                + getCompPushPath(context);
    }
}
