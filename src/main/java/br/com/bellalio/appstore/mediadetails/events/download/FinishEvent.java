/*
 * Groups the outcomes of a finished download as nested types. Error and Success are immutable and
 * both carry the download id and the media; Success adds the file path and Error an int reason.
 * InstallEvent instead has mutable public fields filled after construction, and
 * NeedToCheckUnknownSourcesEvent carries no data.
 */
package br.com.bellalio.appstore.mediadetails.events.download;

import br.com.bellalio.appstore.model.MediaBean;

/**
 * Events of a finished download.
 */
public class FinishEvent {

    /**
     * reason: 0 not subscribed, 2 file exists, 3 file not found, 4 no space, other values generic.
     */
    public static class Error {

        public final String downloadId;
        public final MediaBean media;
        public final int reason;

        public Error(String downloadId, MediaBean media, int reason) {
            this.downloadId = downloadId;
            this.media = media;
            this.reason = reason;
        }
    }

    public static class Success {

        public final String downloadId;
        public final MediaBean media;
        public final String filePath;

        public Success(String downloadId, MediaBean media, String filePath) {
            this.downloadId = downloadId;
            this.media = media;
            this.filePath = filePath;
        }
    }

    public static class InstallEvent {

        public String uri;
        public MediaBean media;
    }

    public static class NeedToCheckUnknownSourcesEvent {
    }
}
