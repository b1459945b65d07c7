/*
 * Keeps the sign-in SMS prefix and suffix patterns in shared preferences and fetches a fresh
 * configuration from the server. Reads fall back to string resources when a key has never been
 * saved, and saveConfiguration writes both keys from a ConfigurationBean. loadConfiguration is
 * asynchronous and returns nothing. Its listener parses the response body as JSON into a
 * ConfigurationBean and posts a success event on the bus, or posts an error event when the
 * response is null or is not valid JSON.
 */
package br.com.bellalio.appstore.repository;

import android.os.AsyncTask;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.LoadConfigurationErrorEvent;
import br.com.bellalio.appstore.events.LoadConfigurationSuccessEvent;
import br.com.bellalio.appstore.interfaces.configuration.ConfigurationRepository;
import br.com.bellalio.appstore.model.ConfigurationBean;
import br.com.bellalio.appstore.model.SignInSMSConfigurationBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.bellalio.oi.apploader.R;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.http.client.methods.HttpRequestBase;

public class ConfigurationRepositoryImpl implements ConfigurationRepository {

    static final String TAG = ConfigurationRepositoryImpl.class.getSimpleName();
    /**
     * Preference keys for the two patterns; reads and writes must use the same keys.
     */
    static final String APPSTORE_CONFIG_SMS_AUTH_PREFIX = "appstore_config_sms_auth_prefix";
    static final String APPSTORE_CONFIG_SMS_AUTH_SUFFIX_NUMBER = "sms_authorization_suffix_pincode_number";

    @Override
    public ConfigurationBean getConfiguration() {
        return new ConfigurationBean(getSignInSMSConfiguration());
    }

    @Override
    public SignInSMSConfigurationBean getSignInSMSConfiguration() {
        // The stored value wins, and the resource default applies only when the key is absent.
        String prefix = PrefsUtil.getString(
                AppStoreApplication.getInstance(), APPSTORE_CONFIG_SMS_AUTH_PREFIX,
                AppStoreApplication.getInstance().getString(R.string.sms_authorization_prefix_token));

        String suffix = PrefsUtil.getString(
                AppStoreApplication.getInstance().getApplicationContext(),
                APPSTORE_CONFIG_SMS_AUTH_SUFFIX_NUMBER,
                AppStoreApplication.getInstance().getString(
                        R.string.sms_authorization_suffix_pincode_number));

        return new SignInSMSConfigurationBean(prefix, suffix);
    }

    @Override
    public void saveConfiguration(ConfigurationBean configurationBean) {
        // A null bean or a null sign-in config throws here, because getPrefix is called on it
        // directly.
        PrefsUtil.putString(AppStoreApplication.getInstance(), APPSTORE_CONFIG_SMS_AUTH_PREFIX, configurationBean.getSignInConfig().getPrefix());
        PrefsUtil.putString(AppStoreApplication.getInstance(), APPSTORE_CONFIG_SMS_AUTH_SUFFIX_NUMBER, configurationBean.getSignInConfig().getSuffix());
    }

    @Override
    public void loadConfiguration() {
        new AppAsyncHttpFacade(new ConfigurationListener(), AppStoreApplication.getInstance()).getConfiguration();
    }

    /**
     * Callback handed to the HTTP facade; it reports back only through the event bus.
     */
    class ConfigurationListener implements HttpResponseListener {

        @Override
        public void onSuccess(Object obj) {
            if (obj != null) {
                ServerResponse result = (ServerResponse) obj;
                try {
                    // TypeToken yields the runtime Type that Gson uses to build the bean from the
                    // body.
                    Type type = new TypeToken<ConfigurationBean>() {
                    }.getType();
                    ConfigurationBean response = new Gson().fromJson(result.body, type);
                    BusProvider.getInstance().post(new LoadConfigurationSuccessEvent(response));
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged and then reported through the same error event as a
                    // failed request.
                    AppLog.logFeatureError(TAG, "Error on loadConfiguration", e.getMessage());
                    onGenericError(obj);
                }
            } else {
                onGenericError(obj);
            }
        }

        @Override
        public void onGenericError(Object obj) {
            BusProvider.getInstance().post(new LoadConfigurationErrorEvent("Erro ao recuperar json de consiguracoes."));
        }

        /**
         * setTask and setThread are empty, so the listener keeps no handle on the running request.
         */
        public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
        }

        @Override
        public void setThread(Thread thread) {
        }
    }

}
