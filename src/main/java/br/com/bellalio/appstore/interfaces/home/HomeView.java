/*
 * Declares what a home screen does for its caller: build tabs from a SectionBean list, update the
 * drawer and toolbar, show a banner, and return to splash.
 */
package br.com.bellalio.appstore.interfaces.home;

import br.com.bellalio.appstore.model.SectionBean;

import java.util.List;

public interface HomeView {

    void initTabs(List<SectionBean> sectionBeanList);
    void updateDrawer(int position);
    void redirectToSplash();
    void showNonInstalledAppsBanner(int appsCounter, long timePattern);
    void setToolBarTitle(String title);
    /**
     * Overload of redirectToSplash that also carries a reason string.
     */
    void redirectToSplash(String reason);
    void configureEngagementApi();
    void sendAnalyticsViewEvent();
    void backToSplash();
}
