/*
 * Stores the current host pair and its expiry time in preferences, using resource ids as keys.
 * recover() reads the stored values and falls back to the built-in default strings when HostBean
 * reports the stored host as not valid. Every method reaches preferences and resources through
 * DynamicHost.getInstance(), so it throws IllegalStateException before DynamicHost is initialized.
 */
package br.com.prinevo.dynamichost.repository.impl;

import br.com.prinevo.dynamicHost.R;
import br.com.prinevo.dynamichost.DynamicHost;
import br.com.prinevo.dynamichost.domain.HostBean;
import br.com.prinevo.dynamichost.repository.HostRepository;
import br.com.bellalio.prefs.PrefsUtil;

public class HostRepositoryImpl implements HostRepository {

    @Override
    public HostBean recover() {
        // recoverFromPreference always returns a new bean, so isValid() is never called on null.
        HostBean host = recoverFromPreference();

        //If real host not yet available, use the default one
        if(!host.isValid()) {
            host = recoverDefault();
        }

        return host;
    }

    protected HostBean recoverFromPreference() {
        HostBean host = new HostBean();
        // Keys that were never written read back as "" for the URLs and 0L for the expiry.
        host.setSecure(PrefsUtil.getStringRes(DynamicHost.getInstance().getContext(), R.string.pref_key_dynamic_host_secure, ""));
        host.setInsecure(PrefsUtil.getStringRes(DynamicHost.getInstance().getContext(), R.string.pref_key_dynamic_host_insecure, ""));
        host.setExpireDateInMillis(PrefsUtil.getLongRes(DynamicHost.getInstance().getContext(), R.string.pref_key_dynamic_host_expire_date, 0L));

        return host;
    }

    protected HostBean recoverDefault() {
        HostBean host = new HostBean();
        host.setSecure(DynamicHost.getInstance().getContext().getString(R.string.dynamic_host_secure_default));
        host.setInsecure(DynamicHost.getInstance().getContext().getString(R.string.dynamic_host_insecure_default));
        // Defaults carry an expiry of 0L rather than a real date.
        host.setExpireDateInMillis(0L);
        return host;
    }

    @Override
    public void persist(HostBean host) {
        PrefsUtil.putStringRes(DynamicHost.getInstance().getContext(), R.string.pref_key_dynamic_host_insecure, host.getInsecure());
        PrefsUtil.putStringRes(DynamicHost.getInstance().getContext(), R.string.pref_key_dynamic_host_secure, host.getSecure());
        PrefsUtil.putLongRes(DynamicHost.getInstance().getContext(), R.string.pref_key_dynamic_host_expire_date, host.getExpireDateInMillis());
    }
}
