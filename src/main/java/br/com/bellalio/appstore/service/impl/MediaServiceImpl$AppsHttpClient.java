package br.com.bellalio.appstore.service.impl;

/**
 * Client for the My Apps request. setCallback must be called before getMyApps.
 */
public interface MediaServiceImpl$AppsHttpClient {

    void setCallback(MediaServiceImpl$MyAppsResponseListener dataResponseListener);

    void getMyApps();

}
