/*
 * Thrown by Downloader when the external download directory is unavailable.
 */
package br.com.prinevo.download.exception;

/**
 * The storage that holds downloads is not available.
 */
public class DirectoryNotMountedException extends DownloadBaseException {

    public DirectoryNotMountedException(String message) {
        super(message);
    }
}
