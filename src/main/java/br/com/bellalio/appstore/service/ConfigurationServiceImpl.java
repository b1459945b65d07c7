/*
 * Gives access to configuration through a repository and saves configuration that arrives on the
 * event bus. The no-argument constructor builds the default repository and registers on the bus.
 * The first success or error event then unregisters the instance, so each instance handles at most
 * one load result and saves only a successful one. The constructor that takes a repository does
 * not register on the bus.
 */
package br.com.bellalio.appstore.service;

import br.com.bellalio.appstore.events.LoadConfigurationErrorEvent;
import br.com.bellalio.appstore.events.LoadConfigurationSuccessEvent;
import br.com.bellalio.appstore.interfaces.configuration.ConfigurationRepository;
import br.com.bellalio.appstore.interfaces.configuration.ConfigurationService;
import br.com.bellalio.appstore.model.SignInSMSConfigurationBean;
import br.com.bellalio.appstore.repository.ConfigurationRepositoryImpl;
import br.com.bellalio.appstore.util.BusProvider;

import com.squareup.otto.Subscribe;

public class ConfigurationServiceImpl implements ConfigurationService {
    private ConfigurationRepository repository;

    public ConfigurationServiceImpl() {
        repository = new ConfigurationRepositoryImpl();
        BusProvider.getInstance().register(this);
    }

    public ConfigurationServiceImpl(ConfigurationRepository repository) {
        this.repository = repository;
    }

    @Override
    public SignInSMSConfigurationBean getSignInSMSConfiguration() {
        return repository.getSignInSMSConfiguration();
    }

    @Override
    public void loadConfiguration() {
        // Only starts the load; saving happens in the success handler below.
        repository.loadConfiguration();
    }

    @Subscribe
    public void onLoadConfigurationSuccessEvent(LoadConfigurationSuccessEvent event) {
        repository.saveConfiguration(event.getConfiguration());
        // Unregisters after saving, so later load events no longer reach this instance.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onLoadConfigurationErrorEvent(LoadConfigurationErrorEvent event) {
        // An error saves nothing; it only ends this instance's subscription.
        BusProvider.getInstance().unregister(this);
    }
}
