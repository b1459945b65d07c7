/*
 * Single callback receiving a Facebook Session, its SessionState and any exception.
 */
package br.com.bellalio.appstore.interfaces.facebook;

import com.facebook.Session;
import com.facebook.SessionState;

public interface FacebookSessionCallback {

	void call(Session session, SessionState state, Exception exception);

}
