/*
 * Pairs a country's calling code with its name; both are final, and only the calling code has a
 * getter.
 */
package br.com.bellalio.appstore.model;

/**
 * One line of assets/countries.txt: calling code;country code;name.
 */
public class CountryInfo {

	private final String countryCallingCode;
	private final String countryName;

	public CountryInfo(String countryCallingCode, String countryName) {
		this.countryCallingCode = countryCallingCode;
		this.countryName = countryName;
	}

	public String getCountryCallingCode() {
		return countryCallingCode;
	}
}
