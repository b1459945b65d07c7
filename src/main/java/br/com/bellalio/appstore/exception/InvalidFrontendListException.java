/*
 * Checked exception with no message. The type alone signals the fault.
 */
package br.com.bellalio.appstore.exception;

/**
 * O grupo selecionado não traz nenhum frontend conhecido (games, kids ou apps).
 */
public class InvalidFrontendListException extends Exception {

    private static final long serialVersionUID = 1L;
}
