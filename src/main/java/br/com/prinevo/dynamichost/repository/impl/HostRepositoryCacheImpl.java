/*
 * Caches one host in front of another repository; both methods lock the instance, so the cache and
 * the delegate are read and written together.
 */
package br.com.prinevo.dynamichost.repository.impl;

import br.com.prinevo.dynamichost.domain.HostBean;
import br.com.prinevo.dynamichost.repository.HostRepository;

/**
 * Keeps the host in memory over another repository. Reads the delegate lazily, on the first
 * recover(), since the delegate needs DynamicHost to be initialized.
 */
public class HostRepositoryCacheImpl implements HostRepository {

    private final HostRepository mRepository;
    private HostBean mCache;

    public HostRepositoryCacheImpl(HostRepository repository) {
        mRepository = repository;
    }

    @Override
    public synchronized HostBean recover() {
        // A null result from the delegate is not cached, so the next call asks the delegate again.
        if (mCache == null) {
            mCache = mRepository.recover();
        }
        return mCache;
    }

    @Override
    public synchronized void persist(HostBean host) {
        // The delegate is written first; if it throws, the cache keeps the old host.
        mRepository.persist(host);
        mCache = host;
    }
}
