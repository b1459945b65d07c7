/*
 * Serves the stored host and refreshes it in the background. updateHost starts an UpdateTask,
 * which fetches a bean through the HTTP client, checks both its URLs with the chain from the
 * shared ValidatorFactory, and only then persists it. Reads go straight to the repository, so
 * isHostExpired sees a new host only after a task has stored it.
 */
package br.com.prinevo.dynamichost.service.impl;

import android.os.AsyncTask;
import android.util.Log;

import br.com.prinevo.dynamichost.DynamicHost;
import br.com.prinevo.dynamichost.domain.HostBean;
import br.com.prinevo.dynamichost.http.HostHttpClient;
import br.com.prinevo.dynamichost.repository.HostRepository;
import br.com.prinevo.dynamichost.service.HostService;
import br.com.prinevo.dynamichost.service.HostValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the host from the repository and refreshes it from the server off the main thread.
 */
public class HostServiceImpl implements HostService {

    /**
     * Package-private so UpdateTask can reach the repository and client of the service that
     * started it.
     */
    final HostRepository mHostRepository;
    final HostHttpClient mHostHttpClient;

    public HostServiceImpl(HostRepository hostRepository, HostHttpClient hostHttpClient) {
        mHostRepository = hostRepository;
        mHostHttpClient = hostHttpClient;
    }

    public HostHttpClient getHostHttpClient() {
        return mHostHttpClient;
    }

    @Override
    public HostBean recoverHost() {
        return mHostRepository.recover();
    }

    /**
     * The default host has expire time 0, so it always counts as expired.
     */
    @Override
    public boolean isHostExpired() {
        // A host whose expire time equals the current millisecond is not yet expired; the
        // repository is read on every call.
        return recoverHost().getExpireDateInMillis() < System.currentTimeMillis();
    }

    @Override
    public void updateHost() {
        // The factory is the one held by DynamicHost, so every task shares one chain. execute()
        // returns at once; the stored host changes only when the task finishes.
        new UpdateTask(this).setBaseValidator(DynamicHost.getInstance().getValidatorFactory()).execute();
    }

    @Override
    public void updateHost(Map<String, String> headers) {
        // The task keeps this map itself, so changes the caller makes before the task runs are
        // sent too.
        new UpdateTask(this, headers).setBaseValidator(DynamicHost.getInstance().getValidatorFactory()).execute();
    }

    /**
     * Called from UpdateTask's background thread once validation passes.
     */
    void persistHost(HostBean host) {
        mHostRepository.persist(host);
    }

    /**
     * Holds one validator chain and reuses it for every bean. Each call points the chain at the bean's
     * URLs.
     */
    public static class ValidatorFactory {

        /**
         * Head of the cached chain; null until the first bean when the one-argument constructor is
         * used.
         */
        private HostValidator hostValidator;
        private HostHttpClient hostHttpClient;

        public ValidatorFactory(final HostHttpClient hostHttpClient) {
            this.hostHttpClient = hostHttpClient;
        }

        public ValidatorFactory(final HostValidator hostValidator, final HostHttpClient hostHttpClient) {
            this(hostHttpClient);
            this.hostValidator = hostValidator;
        }

        /**
         * Returns the given validator, or a secure-URL validator chained to an insecure-URL one,
         * pointed at the bean's secure and insecure URLs.
         */
        public HostValidator getDecoratedValidator(final HostBean bean) {
            // The chain is built lazily from the first bean. The head gets no HTTP client here, so the
            // caller has to set it.
            if (hostValidator == null) {
                 hostValidator = new HostValidator(bean.getSecure());
                hostValidator.setNext(
                        new HostValidator(bean.getInsecure())
                                .setHttpClient(hostHttpClient));
            }
            // Runs on every call, so a reused chain never keeps the URLs of an earlier bean.
            hostValidator.setUrl(bean.getSecure());
            // Only the first link after the head is re-pointed. Deeper links keep their old URLs.
            if (hostValidator.hasNext()) {
                hostValidator.getNext().setUrl(bean.getInsecure()).setHttpClient(hostHttpClient);
            }
            return hostValidator;
        }

    }

    /**
     * Runs one host refresh off the main thread. setBaseValidator must be called before execute(),
     * because doInBackground uses mValidatorFactory without a null check.
     */
    static class UpdateTask extends AsyncTask<Void, Void, Void> {

        /**
         * The service whose client fetches the bean and whose repository receives it.
         */
        final HostServiceImpl hostServiceImpl;
        /**
         * Never null from the public constructor; the two-argument one stores whatever map it is
         * given.
         */
        Map<String, String> mHeaders;
        ValidatorFactory mValidatorFactory;

        /**
         * Returns this so the call can sit between construction and execute().
         */
        public UpdateTask setBaseValidator(final ValidatorFactory validator) {
            this.mValidatorFactory = validator;
            return this;
        }

        UpdateTask(final HostServiceImpl hostServiceImpl) {
            this.hostServiceImpl = hostServiceImpl;
            this.mHeaders = new HashMap<String, String>();
        }

        /**
         * Private, but the outer class can still call it, as updateHost(Map) does.
         */
        private UpdateTask(final HostServiceImpl hostServiceImpl, Map<String, String> headers) {
            this.hostServiceImpl = hostServiceImpl;
            this.mHeaders = headers;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Sends the headers held by this task. The public constructor leaves them as an empty map.
            final HostBean bean = hostServiceImpl.mHostHttpClient.updateHost(mHeaders);

            // A bean with any URL unset is rejected before validation, so the validators always get
            // both URLs.
            if (bean != null && bean.hasAllUrlSet()) {
                // The factory returns the same cached validator on every call, so the client set here
                // is still in place for eval() below.
                mValidatorFactory.getDecoratedValidator(bean).setHttpClient(hostServiceImpl.mHostHttpClient);
                // This second call re-points the same chain at the same bean, so it returns the
                // head that was just given the client.
                if (mValidatorFactory.getDecoratedValidator(bean).eval()) {
                    // The host is stored only after the whole validator chain passes.
                    hostServiceImpl.persistHost(bean);
                } else {
                    // The bean is dropped and the stored host stays as it was.
                    Log.e(DynamicHost.TAG, "Error while validating Hosts");
                }
            } else {
                // Covers both a failed fetch and a bean missing a URL; nothing is stored.
                Log.e(DynamicHost.TAG, "Received invalid host object");
            }
            return null;

        }
    }
}
