/*
 * Lets a component bind to a VersionControl and return itself typed as T.
 */
package br.com.prinevo.versioncontrol.interfaces;

import br.com.prinevo.versioncontrol.VersionControl;

/**
 * Interface para plugins
 */
public interface Pluggable<T> {

    T plug(VersionControl versionControl);

    VersionControl getVersionControl();

}
