/*
 * MediaDetailsFragment implements showDownloadStatus by writing the status to the debug log.
 */
package br.com.bellalio.appstore.mediadetails.view;

/**
 * Hidden diagnostics of the details screen.
 */
public interface EasterEggs {

    void showDownloadStatus(String status);
}
