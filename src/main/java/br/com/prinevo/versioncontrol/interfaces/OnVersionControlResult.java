package br.com.prinevo.versioncontrol.interfaces;

/**
 * Evento de clique no dialog no download
 */
public interface OnVersionControlResult {

    /**
     * One callback per dialog button; implement both even if one is unused.
     */
    void onPositiveButton();

    void onNegativeButton();

}
