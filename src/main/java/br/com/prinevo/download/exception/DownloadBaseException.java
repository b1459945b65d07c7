package br.com.prinevo.download.exception;

/**
 * The common checked parent of the download exceptions, carrying only a message.
 */
public class DownloadBaseException extends Exception {

    public DownloadBaseException(String message) {
        super(message);
    }
}
