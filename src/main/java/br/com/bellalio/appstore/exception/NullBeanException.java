/*
 * Checked exception with no message or cause.
 */
package br.com.bellalio.appstore.exception;

/**
 * Um bean foi montado a partir de um json nulo.
 */
public class NullBeanException extends Exception {

    private static final long serialVersionUID = 1L;
}
