/*
 * Contract for the home screen presenter: view setup, pause and resume hooks, activity results,
 * the splash redirect and banner tracking, plus two Otto-annotated event handlers.
 */
package br.com.bellalio.appstore.presenter;

import android.content.Intent;

import br.com.bellalio.appstore.events.CountDownloadedMediaEvent;
import br.com.bellalio.appstore.events.FrontendChangeEvent;

import com.squareup.otto.Subscribe;

public interface HomePresenter {

	void initView();

	@Subscribe
	void onCountDownloadedMedia(final CountDownloadedMediaEvent event);

	@Subscribe
	void onFrontendChanged(final FrontendChangeEvent event);

	void onActivityResult(int requestCode, int resultCode, Intent data);

    void shouldReturnToSplash(final Intent intent);

    void bannerWasViewed();

    void onPause();

    void onResume();
}
