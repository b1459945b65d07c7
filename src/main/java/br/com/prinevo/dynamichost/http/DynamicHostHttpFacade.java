/*
 * Issues the two synchronous GET requests the dynamic-host feature needs: one for the host
 * settings path and one for a health-check URL. Both read their paths from string resources
 * through the DynamicHost singleton's context, so DynamicHost.with() must have completed first.
 */
package br.com.prinevo.dynamichost.http;

import android.content.Context;
import android.util.Log;

import br.com.prinevo.dynamicHost.R;
import br.com.prinevo.dynamichost.DynamicHost;
import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.net.cache.HttpRequester;
import br.com.bellalio.net.response.ServerResponse;

import java.util.Map;

public class DynamicHostHttpFacade {

    private HttpRequestConfig mConnectionConfig;
    private HttpRequester mSyncHttpFacade;
    private Context mContext;
    /**
     * Milliseconds; the same 60000 is applied to both the socket and connection timeouts.
     */
    private int mDefaultTimeout = 60000;

    public DynamicHostHttpFacade(Context context) {
        mConnectionConfig = new HttpRequestConfig();
        mContext = context;
        mSyncHttpFacade = new HttpRequester();
        mConnectionConfig.setSocketTimeout(mDefaultTimeout);
        mConnectionConfig.setConnectionTimeout(mDefaultTimeout);
    }

    public ServerResponse getHosts(Map<String, String> header) {
        // A null header map is still sent; it only triggers a warning.
        if (header == null) {
            Log.w(DynamicHost.TAG, "You are passing a null header map, please verify if this is what you really want to do!");
        }

        // The request runs with the stored context, but the path is resolved from the singleton's
        // application context.
        return mSyncHttpFacade.get(mContext, DynamicHost.getInstance().getContext().getString(R.string.dynamic_host_settings_path), header);
    }

    /**
     * The check path is appended directly to endPoint with no separator added, so the endpoint's
     * form decides the final URL.
     */
    public ServerResponse getHealthChecker(String endPoint){
        return mSyncHttpFacade.get(DynamicHost.getInstance().getContext(),//Context
                            endPoint+ DynamicHost.getInstance().getContext().getString(R.string.dynamic_host_check_path, ""), null);//URL, Header
    }
}
