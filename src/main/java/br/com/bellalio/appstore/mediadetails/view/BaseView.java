/*
 * In MediaDetailsFragment, loadViews must run first, because the loading and error methods use the
 * widgets it binds.
 */
package br.com.bellalio.appstore.mediadetails.view;

/**
 * What every presenter-driven screen offers: its views, the loading state and the error states.
 */
public interface BaseView {

    void loadViews();

    void showLoading();

    void hideLoading();

    void showErrorGeneric();

    void showErrorNoConnection();
}
