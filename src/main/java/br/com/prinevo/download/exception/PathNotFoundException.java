package br.com.prinevo.download.exception;

/**
 * Thrown when the download directory is missing and cannot be created.
 */
public class PathNotFoundException extends DownloadBaseException {

    public PathNotFoundException(String message) {
        super(message);
    }
}
