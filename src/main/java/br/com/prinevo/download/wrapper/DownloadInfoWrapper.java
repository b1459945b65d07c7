/*
 * Declares conversion of platform-specific download status and reason values into plain int codes.
 */
package br.com.prinevo.download.wrapper;

public interface DownloadInfoWrapper<STATUS, REASON> {

    int translateStatus(STATUS status);

    int translateReason(REASON reason);

}
