/*
 * Process-wide entry point that resolves the current secure and insecure base URLs. The first
 * with() call builds the default chain: a DynamicHostHttpFacade feeds a
 * BellalioDynamicHostHttpClient, which HostServiceImpl uses over a cached, preference-backed
 * repository. The facade and repository call getInstance().getContext() at run time, so with()
 * must finish before any host lookup or fetch. The other with() overloads swap the service,
 * validator factory or client on that same shared instance.
 */
package br.com.prinevo.dynamichost;

import android.content.Context;

import br.com.prinevo.dynamichost.domain.HostBean;
import br.com.prinevo.dynamichost.http.DynamicHostHttpFacade;
import br.com.prinevo.dynamichost.http.HostHttpClient;
import br.com.prinevo.dynamichost.http.BellalioDynamicHostHttpClient;
import br.com.prinevo.dynamichost.repository.impl.HostRepositoryCacheImpl;
import br.com.prinevo.dynamichost.repository.impl.HostRepositoryImpl;
import br.com.prinevo.dynamichost.service.HostService;
import br.com.prinevo.dynamichost.service.impl.HostServiceImpl;
import br.com.prinevo.dynamichost.service.impl.HostServiceImpl.ValidatorFactory;

import java.util.Map;

public class DynamicHost {

    /**
     * Log tag shared by the HTTP classes.
     */
    public static final String TAG = DynamicHost.class.getSimpleName();

    Context mContext;
    HostService mHostService;
    HostServiceImpl.ValidatorFactory mValidatorFactory;
    HostHttpClient mHostHttpClient;

    /**
     * Private, so instances come only from with().
     */
    private DynamicHost(Context context, HostService hostService) {
        mContext = context;
        mHostService= hostService;
    }

    /**
     * Volatile so the double-checked locking in with() never exposes a partly built instance to
     * another thread.
     */
    static volatile DynamicHost singleton = null;

    /**
     * Only the first call builds the instance. Later calls ignore their context argument and
     * return the existing singleton.
     */
    public static DynamicHost with(Context context) {
        if (singleton == null) {
            synchronized (DynamicHost.class) {
                if (singleton == null) {
                    // The facade keeps the caller's context as given, while the singleton stores
                    // the application context.
                    BellalioDynamicHostHttpClient httpClient = new BellalioDynamicHostHttpClient(new DynamicHostHttpFacade(context));
                    singleton = new DynamicHost(context.getApplicationContext(),
                                                new HostServiceImpl(new HostRepositoryCacheImpl(new HostRepositoryImpl()),
                                                                                                             httpClient));

                    // The validator factory and mHostHttpClient both reuse the same client that
                    // HostServiceImpl was built with. The cast holds because the service was just
                    // created as HostServiceImpl.
                    singleton.setValidatorFactory(new HostServiceImpl.ValidatorFactory(((HostServiceImpl) singleton.mHostService).getHostHttpClient()))
                            .setHostHttpClient(((HostServiceImpl) singleton.mHostService).getHostHttpClient());
                }
            }
        }
        return singleton;
    }

    /**
     * Replaces the service on the shared singleton, so every holder of the instance sees the
     * change.
     */
    public static DynamicHost with(Context context, HostService hostService) {
        return with(context).setHostService(hostService);
    }

    public static DynamicHost with(Context context, HostService hostService, HostServiceImpl.ValidatorFactory validatorFactory) {
        return with(context).setHostService(hostService).setValidatorFactory(validatorFactory);
    }

    public static DynamicHost with(Context context, HostService hostService, HostServiceImpl.ValidatorFactory validatorFactory, HostHttpClient hostHttpClient) {
        return with(context).setHostService(hostService).setValidatorFactory(validatorFactory).setHostHttpClient(hostHttpClient);
    }

    /**
     * Throws if with() has never run. It does not create the instance.
     */
    public synchronized static DynamicHost getInstance() {
        if (singleton == null) {
            throw new IllegalStateException("Not initialized.");
        }
        return singleton;
    }

    private DynamicHost setHostService(HostService hs) {
        mHostService = hs;
        return this;
    }

    public DynamicHost setHostHttpClient(HostHttpClient client) {
        mHostHttpClient = client;
        return this;
    }

    public DynamicHost setValidatorFactory(HostServiceImpl.ValidatorFactory validatorFactory) {
        mValidatorFactory = validatorFactory;
        return this;
    }

    public Context getContext() {
        if(mContext == null) {
            throw new IllegalStateException("Not initialized.");
        }
        return mContext;
    }

    /**
     * Returns an empty string when the service has no host.
     */
    public String getSecureUrl() {
        HostBean host = mHostService.recoverHost();
        return host != null ? host.getSecure() : "";
    }

    public String getInsecureUrl() {
        HostBean host = mHostService.recoverHost();
        return host != null ? host.getInsecure() : "";
    }

    /**
     * Contacts the server only when the stored host has expired. Otherwise it does nothing.
     */
    public void fetchHosts() {
        if(mHostService.isHostExpired()) {
            mHostService.updateHost();
        }
    }

    public void fetchHosts(Map<String, String> headers) {
        if(mHostService.isHostExpired()) {
            mHostService.updateHost(headers);
        }
    }

    public HostServiceImpl.ValidatorFactory getValidatorFactory() {
        return mValidatorFactory;
    }
}
