/*
 * Contract for storing the selected frontend and building texts that include the app name and
 * carrier. Id and type are written and cleared by separate calls, and nothing here ties them
 * together.
 */
package br.com.bellalio.appstore.interfaces.frontend;

/**
 * Stores the selected frontend (id and type) and formats the texts that carry the app name and
 * the carrier.
 */
public interface FrontendRepository {

    void persistSelectedId(String selectedId);

    void removeSelectedId();

    String recoverSelectedId();

    void persistSelectedType(String type);

    void removeSelectedType();

    String recoverSelectedType();

    String recoverCarrier();

    String getDefaultAppName();

    String getFormattedAppNameWithCarrier(String appName);

    String getFormattedStrings(int textId, String appName);

    String getFormattedSplashMessageDefault();
}
