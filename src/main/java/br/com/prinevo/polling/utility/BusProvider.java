/*
 * One Otto bus shared by the whole process, created with the class and returned by getInstance;
 * the private constructor stops other instances.
 */
package br.com.prinevo.polling.utility;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The polling library's event bus. Requests may be made from any thread.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
