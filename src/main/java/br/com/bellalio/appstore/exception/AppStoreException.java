/*
 * Checked store failure. The constructors allow a message, a wrapped cause, or both, so the
 * original exception keeps its stack trace.
 */
package br.com.bellalio.appstore.exception;

/**
 * Falha da loja, enviada ao relatório de erros.
 */
public class AppStoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppStoreException(String message) {
        super(message);
    }

    public AppStoreException(Throwable cause) {
        super(cause);
    }

    public AppStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
