/*
 * Bus event carrying the My Apps lists from the local store. Readers look each list up by its type
 * key.
 */
package br.com.bellalio.appstore.events;

import br.com.bellalio.appstore.model.MediaBean;

import java.util.List;
import java.util.Map;

/**
 * Posted with the My Apps lists read from the local store, keyed by list type
 * ("extraMyAppsTypeNotInstalled", "extraMyAppsTypeInstalled").
 */
public class MyAppsMediaLoadEvent {

    private Map<String, List<MediaBean>> mediaLists;

    public MyAppsMediaLoadEvent(Map<String, List<MediaBean>> mediaLists) {
        this.mediaLists = mediaLists;
    }

    /**
     * A key with no list gives null, so callers must handle a missing type.
     */
    public List<MediaBean> getMediaListByKey(String key) {
        return mediaLists.get(key);
    }
}
