package br.com.bellalio.appstore.auth;

import br.com.bellalio.http.HttpResponseListener;

/**
 * The interface {@link AuthenticationListener} defines the auth callbacks.
 */
public interface AuthenticationListener extends HttpResponseListener {

}
