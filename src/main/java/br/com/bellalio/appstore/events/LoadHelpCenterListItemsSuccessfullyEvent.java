/*
 * Bus event delivering the help center items requested through
 * HelpCenterService.getHelpCenterListItems.
 */
package br.com.bellalio.appstore.events;

import br.com.bellalio.appstore.model.HelpCenterItemBean;

import java.util.List;

public class LoadHelpCenterListItemsSuccessfullyEvent {

	public final List<HelpCenterItemBean> helpCenterItems;

	public LoadHelpCenterListItemsSuccessfullyEvent(List<HelpCenterItemBean> helpCenterItems) {
		this.helpCenterItems = helpCenterItems;
	}
}
