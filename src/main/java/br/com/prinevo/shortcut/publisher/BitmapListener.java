/*
 * Callbacks AsyncImage invokes in order: prepare and headers first, transform in background, then
 * loaded or failed.
 */
package br.com.prinevo.shortcut.publisher;

import android.graphics.Bitmap;

import java.util.Map;

public interface BitmapListener {

    void onPrepareLoad();

    Map<String, String> onLoadRequestHeaders();

    Bitmap onBitmapTransform(Bitmap bitmap);

    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapFailed();
}
