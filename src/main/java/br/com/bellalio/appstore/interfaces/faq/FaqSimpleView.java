/*
 * Contract for the simple FAQ screen. The presenter drives progress, error and list display
 * through it, and loadInfoList receives descriptions and answers as two lists.
 */
package br.com.bellalio.appstore.interfaces.faq;

import android.view.View;

import java.util.ArrayList;

/**
 * Screen side of the simple FAQ, driven by FaqSimplePresenterImpl.
 */
public interface FaqSimpleView {

	void loadViewComponents(View view);

	void loadListerners();

	void initializePresenter(FaqSimpleView faqSimpleView);

	void loadFaq();

	void showProgress();

	void hideProgress();

	void showNoConnectioError();

	void showGenericError();

	void loadInfoList(ArrayList<String> descriptions, ArrayList<String> answers);

	void showList();
}
