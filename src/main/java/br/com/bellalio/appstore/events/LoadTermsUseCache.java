/*
 * Bus event carrying the terms of use text read from cache.
 */
package br.com.bellalio.appstore.events;

public class LoadTermsUseCache {

	private final String termsUse;

	public LoadTermsUseCache(String termsUse) {
		this.termsUse = termsUse;
	}
}
