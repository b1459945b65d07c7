/*
 * Contract for the help center presenter, handling menu loading, item clicks and number checks.
 */
package br.com.bellalio.appstore.interfaces.helpcenter;

import android.content.Context;

public interface HelpCenterPresenter {

	void loadMenuItems();

	void itemClickAction(int position);

	void menuItemClickAction(int position);

	boolean isValidMsisdn(Context context);
}
