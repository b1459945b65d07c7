/*
 * Contract for the help center screen, covering the list display and navigation to its subpages.
 */
package br.com.bellalio.appstore.interfaces.helpcenter;

import br.com.bellalio.appstore.model.HelpCenterItemBean;

import java.util.List;

public interface HelpCenterView {

	void loadViewComponents();

	void loadListeners();

	void contentRequest();

	void drawList(List<HelpCenterItemBean> items);

	void setAdapterInListView(List<HelpCenterItemBean> items);

	void redirectToFaqCustomizedActivity();

	void redirectToReportErrorActivity();

	void redirectToSuggestionActivity();

	void redirectToAboutActivity();
}
