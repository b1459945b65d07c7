/*
 * Adapts the shortcut library's image loader to the app's BitmapListener. Only a successfully
 * loaded bitmap reaches the app listener. Header, transform, prepare and failure hooks are stubs.
 */
package br.com.bellalio.appstore.image;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * Download assincrono de imagem: o AsyncImage do shortcut (redirects e timeouts), com o
 * {@link BitmapListener} do app, que so recebe a imagem baixada.
 */
public class AsyncImage extends br.com.prinevo.shortcut.publisher.AsyncImage {

    public AsyncImage(final BitmapListener listener) {
        super(new br.com.prinevo.shortcut.publisher.BitmapListener() {

            @Override
            public void onPrepareLoad() {
            }

            @Override
            public Map<String, String> onLoadRequestHeaders() {
                return null;
            }

            @Override
            public Bitmap onBitmapTransform(Bitmap bitmap) {
                return null;
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // Forwarded unchanged. This is the only path by which the app listener is ever
                // called.
                listener.onBitmapLoaded(bitmap);
            }

            // Failure is swallowed, so a caller waiting on its listener gets no signal when the
            // download fails.
            @Override
            public void onBitmapFailed() {
            }
        });
    }
}
