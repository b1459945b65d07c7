/*
 * Turns bytes into one Base64 line through the Android platform codec. The options argument is
 * never read.
 */
package br.com.bellalio.appstore.auth.utils;

import java.io.IOException;

/**
 * Base64 encoding, standard alphabet, no line breaks.
 */
public class Base64 {

    /**
     * The options are the flags of the classic Base64 API; the callers pass ENCODE (1), which
     * changes nothing here.
     */
    public static String encodeBytes(byte[] source, int options) throws IOException {
        // Null input fails here with a checked IOException and never reaches the platform call.
        if (source == null) {
            throw new IOException("Cannot encode null data");
        }
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
