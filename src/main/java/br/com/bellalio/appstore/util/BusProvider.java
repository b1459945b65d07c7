/*
 * Creates one Otto Bus when the class loads and always hands out that same instance; Otto's
 * default bus throws if it is used off the main thread.
 */
package br.com.bellalio.appstore.util;

import com.squareup.otto.Bus;

/**
 * The one event bus of the process. Posts happen on the main thread.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
