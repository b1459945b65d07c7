/*
 * Bus event carrying the list of frontend groups loaded from the server. The list is kept by
 * reference and may be whatever the sender passed.
 */
package br.com.bellalio.appstore.events;

import br.com.bellalio.appstore.model.FrontendGroupBean;

import java.util.List;

public class LoadFrontendGroupsSuccessEvent {
    private final List<FrontendGroupBean> frontendGroups;

    public LoadFrontendGroupsSuccessEvent(List<FrontendGroupBean> frontendGroups) {
        this.frontendGroups = frontendGroups;
    }

    public List<FrontendGroupBean> getFrontendGroups() {
        return frontendGroups;
    }
}
