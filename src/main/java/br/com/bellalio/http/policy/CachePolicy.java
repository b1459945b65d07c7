/*
 * Holds cache settings. Expiration seconds and the entry limit start at -1, and caching starts
 * enabled.
 */
package br.com.bellalio.http.policy;

public class CachePolicy {

	private int expirationSeconds = -1;
	private int maxEntries = -1;
	private boolean enabled = true;

	public CachePolicy() {
	}
}
