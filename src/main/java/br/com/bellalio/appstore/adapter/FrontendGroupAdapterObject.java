/*
 * Immutable value for one row of the frontend group (country) list. It holds the group id, the
 * display name and an int resource id for the flag.
 */
package br.com.bellalio.appstore.adapter;

/**
 * One row of the frontend group (country) list: the group id, its name and its flag.
 */
public class FrontendGroupAdapterObject {

	private final String id;
	private final String name;
	private final int flagResId;

	public FrontendGroupAdapterObject(String id, String name, int flagResId) {
		this.id = id;
		this.name = name;
		this.flagResId = flagResId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getFlagResId() {
		return flagResId;
	}
}
