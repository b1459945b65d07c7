/*
 * Read-only source of per-country information.
 */
package br.com.bellalio.appstore.interfaces.countryInfo;

import br.com.bellalio.appstore.model.CountryInfo;

import java.util.Map;

public interface CountryInfoRepository {

    /**
     * Keyed by country code (BR, US...).
     */
    Map<String, CountryInfo> recoverCountriesInfo();
}
