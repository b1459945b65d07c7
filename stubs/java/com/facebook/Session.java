// Stand-in for the Facebook Android SDK 3.x Session (sign-in). No session ever opens here, so
// the app always takes its signed-out paths. As the SDK's UI helpers do on a screen with a
// Facebook section, there is always an active session, created but never opened.
package com.facebook;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class Session {

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;

    public static synchronized Session getActiveSession() {
        if (activeSession == null) {
            activeSession = new Session();
        }
        return activeSession;
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    /** No permission is ever granted. */
    public final List<String> getPermissions() {
        return Collections.emptyList();
    }

    /** There is no token without an open session. */
    public final String getAccessToken() {
        return null;
    }

    /** As in the SDK, new permissions can only be asked for on an open session. */
    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        if (!isOpened()) {
            throw new UnsupportedOperationException(
                    "Session: an attempt was made to request new permissions for a session that is not currently open.");
        }
    }

    public final void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class NewPermissionsRequest {

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }
    }
}
