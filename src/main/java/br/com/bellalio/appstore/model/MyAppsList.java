/*
 * One tab's data, fixed by the constructor with no setters. The media list is stored and returned
 * as given, so any change the caller makes to it shows through.
 */
package br.com.bellalio.appstore.model;

import java.util.List;

/**
 * One tab of the My Apps screen: its key, its title and its media.
 */
public class MyAppsList {

    private String key;
    private String title;
    private List<MediaBean> mediaList;

    public MyAppsList(String key, String title, List<MediaBean> mediaList) {
        this.key = key;
        this.title = title;
        this.mediaList = mediaList;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public List<MediaBean> getMediaList() {
        return mediaList;
    }
}
