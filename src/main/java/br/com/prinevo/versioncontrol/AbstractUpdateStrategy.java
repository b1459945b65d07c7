package br.com.prinevo.versioncontrol;

import br.com.prinevo.versioncontrol.interfaces.Pluggable;
import br.com.prinevo.versioncontrol.interfaces.UpdateStrategy;

/**
 * Abstraction for all update strategies
 */
public abstract class AbstractUpdateStrategy implements Pluggable<AbstractUpdateStrategy>, UpdateStrategy {

    /** We need a reference of {@link VersionControl} to have access to methods and attributes */
    private VersionControl mVersionControl;

    /**
     * Returns this so a strategy can be created and plugged in one expression, as
     * getUpdateStrategy does.
     */
    @Override public AbstractUpdateStrategy plug(VersionControl versionControl) {
        this.mVersionControl = versionControl;
        return this;
    }

    @Override public VersionControl getVersionControl() {
        return mVersionControl;
    }
}
