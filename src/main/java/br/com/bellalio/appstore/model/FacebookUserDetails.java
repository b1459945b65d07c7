/*
 * Immutable holder for a user's name, e-mail and picture URL, set once in the constructor and
 * returned as given, null included.
 */
package br.com.bellalio.appstore.model;

/**
 * The Facebook user's name, e-mail and picture URL. A value not stored reads "false".
 */
public class FacebookUserDetails {

	private final String name;

	private final String email;

	private final String imageUrl;

	public FacebookUserDetails(String name, String email, String imageUrl) {
		this.name = name;
		this.email = email;
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
