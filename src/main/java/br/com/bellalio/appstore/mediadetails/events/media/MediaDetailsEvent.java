/*
 * Carries the media details as ready-to-show strings plus the screenshot list, all public final
 * and set once. MediaDetailsFragment.showDetails reads them: it parses ratingAvg as a float, shows
 * a dash for an empty versionName or publicationDate, loads previewUrl only when it is non-empty,
 * and builds thumbnails only when screenshots is non-null. The list is stored as passed, not
 * copied.
 */
package br.com.bellalio.appstore.mediadetails.events.media;

import java.util.ArrayList;

/**
 * The media details, formatted for the screen.
 */
public class MediaDetailsEvent {

    public final ArrayList<String> screenshots;
    public final String versionName;
    public final String publicationDate;
    public final String size;
    public final String description;
    public final String recentChanges;
    public final String ratingAvg;
    public final String previewUrl;
    public final String name;
    public final String owner;
    public final String appPrice;

    public MediaDetailsEvent(ArrayList<String> screenshots, String versionName, String publicationDate, String size,
                             String description, String recentChanges, String ratingAvg, String previewUrl,
                             String name, String owner, String appPrice) {
        this.screenshots = screenshots;
        this.versionName = versionName;
        this.publicationDate = publicationDate;
        this.size = size;
        this.description = description;
        this.recentChanges = recentChanges;
        this.ratingAvg = ratingAvg;
        this.previewUrl = previewUrl;
        this.name = name;
        this.owner = owner;
        this.appPrice = appPrice;
    }
}
