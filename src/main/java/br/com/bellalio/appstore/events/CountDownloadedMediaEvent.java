/*
 * Immutable event that carries a count of downloaded media.
 */
package br.com.bellalio.appstore.events;

public class CountDownloadedMediaEvent {

    private int count;

    public CountDownloadedMediaEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
