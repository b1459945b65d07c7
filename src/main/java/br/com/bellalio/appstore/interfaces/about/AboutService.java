/*
 * Update operations: starting a download from a link and URL, and querying update, validity and
 * block status.
 */
package br.com.bellalio.appstore.interfaces.about;

public interface AboutService {

	void startDownload(String link, String url);

	String getUrlUpdateApplication();

	boolean shouldGetUpdatedAtPlayStore();

	int getVersionCodeUpateApplication();

    boolean needToUpdateApplication();

    boolean isValidApplication();

    boolean isBlockedApplication();
}
