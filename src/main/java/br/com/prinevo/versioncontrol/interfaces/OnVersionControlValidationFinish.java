package br.com.prinevo.versioncontrol.interfaces;

/**
 * Evento de finalização de validação do controle de versão
 */
public interface OnVersionControlValidationFinish {

    /**
     * Single callback, invoked when the version control validation ends.
     */
    void onVersionControlValidationFinished();
}
