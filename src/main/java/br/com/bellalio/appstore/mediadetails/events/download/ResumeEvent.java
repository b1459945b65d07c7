/*
 * Immutable pair of a download id and an int progress, both fixed at construction and read as
 * public fields.
 */
package br.com.bellalio.appstore.mediadetails.events.download;

/**
 * Posted while a download runs, with its progress in percent.
 */
public class ResumeEvent {

    public final String downloadId;
    public final int progress;

    public ResumeEvent(String downloadId, int progress) {
        this.downloadId = downloadId;
        this.progress = progress;
    }
}
