package br.com.bellalio.appstore.mediadetails.events.download;

/**
 * Posted once a download was handed to the downloader.
 */
public class DownloadStartEvent {
}
