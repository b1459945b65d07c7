/*
 * Screen contract letting a presenter toggle loading, build tabs from lists and set the title.
 */
package br.com.bellalio.appstore.view;

import br.com.bellalio.appstore.model.MyAppsList;

import java.util.List;

public interface MyAppsView {

    void showLoading();

    void hideLoading();

    void initTabs(List<MyAppsList> listType);

    void setToolBarTitle(String title);
}
