/*
 * Unchecked error for a downloaded APK with no content.
 */
package br.com.bellalio.appstore.exception;

/**
 * Thrown when a downloaded APK is empty, so it cannot be installed. Unchecked.
 */
public class EmptyApkException extends RuntimeException {

    public EmptyApkException(String message) {
        super(message);
    }
}
