/*
 * Callback pair receiving either a GraphObject result or a FacebookRequestError.
 */
package br.com.bellalio.appstore.interfaces.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.model.GraphObject;

public interface FacebookResponseListener {
	
	void sucess(GraphObject result);
	void error(FacebookRequestError error);

}
