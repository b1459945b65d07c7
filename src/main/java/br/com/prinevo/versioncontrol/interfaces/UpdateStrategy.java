package br.com.prinevo.versioncontrol.interfaces;

/**
 * Interface para estratégia de update
 */
public interface UpdateStrategy {

    /**
     * Single entry point that runs the chosen update behaviour.
     */
    void update();

}
