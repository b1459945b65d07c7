// Stand-in for the Facebook Android SDK 3.x SessionState: the states a session that never opens
// can be in.
package com.facebook;

public enum SessionState {
    CREATED(false),
    CLOSED(false);

    private final boolean opened;

    SessionState(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }
}
