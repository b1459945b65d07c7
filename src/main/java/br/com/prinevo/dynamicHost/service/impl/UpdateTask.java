package br.com.prinevo.dynamichost.service.impl;

import android.os.AsyncTask;
import android.util.Log;

import br.com.prinevo.dynamichost.DynamicHost;
import br.com.prinevo.dynamichost.domain.HostBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one host refresh off the main thread. setBaseValidator must be called before execute(),
 * because doInBackground uses mValidatorFactory without a null check.
 */
class UpdateTask extends AsyncTask<Void, Void, Void> {

    final HostServiceImpl hostServiceImpl;
    Map<String, String> mHeaders;
    ValidatorFactory mValidatorFactory;

    public UpdateTask setBaseValidator(final ValidatorFactory validator) {
        this.mValidatorFactory = validator;
        return this;
    }

    UpdateTask(final HostServiceImpl hostServiceImpl) {
        this.hostServiceImpl = hostServiceImpl;
        this.mHeaders = new HashMap<String, String>();
    }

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
            if (mValidatorFactory.getDecoratedValidator(bean).eval()) {
                // The host is stored only after the whole validator chain passes.
                hostServiceImpl.persistHost(bean);
            } else {
                Log.e(DynamicHost.TAG, "Error while validating Hosts");
            }
        } else {
            Log.e(DynamicHost.TAG, "Received invalid host object");
        }
        return null;

    }
}
