package br.com.bellalio.appstore.image;

import android.graphics.Bitmap;

/**
 * Listener de callback para ser utilizada quando for realizar downloads
 * de imagem assincronamente
 *
 */
public interface BitmapListener {

    /**
     * Receives the downloaded image; ImagePreloader writes it to a file here.
     */
    void onBitmapLoaded(Bitmap bitmap);

}
