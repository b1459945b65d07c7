/*
 * inject accepts any Object as host and returns a BasePresenter, which allows chained calls.
 */
package br.com.bellalio.appstore.mediadetails.presenter;

/**
 * Life cycle of a presenter: inject the view host, then start and stop with the screen.
 */
public interface BasePresenter {

    void start();

    void stop();

    BasePresenter inject(Object viewHost);
}
