/*
 * Sends polling requests through one PollingHttpClientImpl and turns the outcome into bus events,
 * and it reads and writes times stored in preferences. The no-argument request takes the host from
 * DynamicHost's insecure URL, the path from a string resource and the headers from
 * AppstoreHeaderCreator. Success posts OnRequestPollingSuccess and failure posts
 * OnRequestPollingError. Stored times read as 0 when nothing has been saved.
 */
package br.com.prinevo.polling.repository.impl;

import android.content.Context;

import br.com.prinevo.dynamichost.DynamicHost;
import br.com.prinevo.polling.AppstoreHeaderCreator;
import br.com.prinevo.polling.R;
import br.com.prinevo.polling.event.OnRequestPollingError;
import br.com.prinevo.polling.event.OnRequestPollingSuccess;
import br.com.prinevo.polling.model.PollingBean;
import br.com.prinevo.polling.repository.PollingHttpClient;
import br.com.prinevo.polling.repository.PollingRepository;
import br.com.prinevo.polling.utility.BusProvider;
import br.com.bellalio.prefs.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter.Builder;
import retrofit.RestAdapter.LogLevel;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static br.com.prinevo.polling.constants.Constants.PREFERENCES_POLLING_ALARM_SET_TIME;
import static br.com.prinevo.polling.constants.Constants.PREFERENCES_POLLING_RETURN_TIME;

/**
 * Implementation that delegates request calls to an instance of a {@link PollingHttpClient}
 */
public class PollingRepositoryImpl implements PollingRepository {

    private static final String TAG = PollingRepositoryImpl.class.getSimpleName();
    private PollingHttpClient pollingHttpClient;
    private Context mContext;
    private Callback mCallback;

    public PollingRepositoryImpl(Context context) {
        // Only the application context is kept, so the repository does not hold on to a
        // shorter-lived context such as a receiver's.
        mContext = context.getApplicationContext();
        // One client per repository. Repeated requests on the same instance reconfigure the same
        // builder, and its headers interceptor keeps the first headers map.
        pollingHttpClient = new PollingHttpClientImpl(new Builder());
    }

    @Override
    public void requestNotification() {
        requestNotification(DynamicHost.with(mContext).getInsecureUrl(),
                            mContext.getString(R.string.polling_service_path),
                            new AppstoreHeaderCreator(mContext.getApplicationContext()).getHeaders());
    }

    @Override
    public void requestNotification(String hostUrl, String servicePath) {
        requestNotification(hostUrl, servicePath, new HashMap<String, String>());
    }

    @Override
    public void requestNotification(String hostUrl, String servicePath, Map<String, String> headers) {
        // getPollingData must come last in the chain, because it requires the servicePath and
        // callback set earlier.
        pollingHttpClient.endpoint(hostUrl)
                .servicePath(servicePath)
                .headers(headers)
                .callback(new Callback() {

                    @Override
                    public void success(Object pollingWSResponse, Response response) {
                        // The cast assumes the converter produced a PollingBean. Any other body
                        // type throws ClassCastException inside the callback.
                        BusProvider.getInstance().post(new OnRequestPollingSuccess((PollingBean) pollingWSResponse,
                                                                                   response.getHeaders(),
                                                                                   response.getStatus()));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The error details are dropped, so subscribers learn only that the
                        // request failed.
                        BusProvider.getInstance().post(new OnRequestPollingError());
                    }
                })
                .logLevel(LogLevel.HEADERS_AND_ARGS).getPollingData();
    }

    @Override
    public Long recoverAlarmSetTime() {
        // Returns 0, the epoch, when no alarm has ever been scheduled.
        return PrefsUtil.getLong2(mContext, PREFERENCES_POLLING_ALARM_SET_TIME, 0L);
    }

    @Override
    public long recoverDateReturningTime() {
        return PrefsUtil.getLong2(mContext, PREFERENCES_POLLING_RETURN_TIME, 0L);
    }

    @Override
    public void persistReturnTime(long returnTime) {
        PrefsUtil.putLong(mContext, PREFERENCES_POLLING_RETURN_TIME, returnTime);
    }
}
