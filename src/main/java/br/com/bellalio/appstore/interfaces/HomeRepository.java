/*
 * Home data access: recovering and saving the home from JSON, checking its validity, and loading
 * the user state.
 */
package br.com.bellalio.appstore.interfaces;

import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.model.UserBean;

public interface HomeRepository {

	HomeBean recoverHome();

	boolean isHomeValid(String homeBeanJson);

	boolean saveHome(String homeBeanJson);

	UserBean loadStateUser();

	boolean hasReceivedFrontend();

}
