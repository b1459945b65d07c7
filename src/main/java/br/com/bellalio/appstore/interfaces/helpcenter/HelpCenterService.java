/*
 * Contract for fetching help center items.
 */
package br.com.bellalio.appstore.interfaces.helpcenter;

public interface HelpCenterService {

	/**
	 * The items arrive on the bus as LoadHelpCenterListItemsSuccessfullyEvent.
	 */
	void getHelpCenterListItems();
}
