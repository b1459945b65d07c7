/*
 * Snapshots the four input requirements of a ConfigurationInfo as ints at construction, so later
 * changes to that object are not seen; toString lists them by field name.
 */
package br.com.prinevo.msf.api;

import android.content.pm.ConfigurationInfo;

/**
 * The device's input configuration, as a manifest's uses-configuration states it.
 */
public class UsesConfiguration {

	private int reqTouchScreen;
	private int reqKeyboardType;
	private int reqNavigation;
	private int reqInputFeatures;

	public UsesConfiguration(ConfigurationInfo info) {
		reqTouchScreen = info.reqTouchScreen;
		reqKeyboardType = info.reqKeyboardType;
		reqNavigation = info.reqNavigation;
		reqInputFeatures = info.reqInputFeatures;
	}

	@Override
	public String toString() {
		return "UsesConfiguration [reqTouchScreen=" + reqTouchScreen
				+ ", reqKeyboardType=" + reqKeyboardType + ", reqNavigation="
				+ reqNavigation + ", reqInputFeatures=" + reqInputFeatures + "]";
	}
}
