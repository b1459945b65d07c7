/*
 * Downloads one image over HTTP on a background thread and returns the decoded bitmap through a
 * BitmapListener. onPreExecute asks the listener for request headers on the main thread.
 * doInBackground fetches params[0], follows only 302 redirects, and lets the listener rescale the
 * decoded image. onPostExecute then reports success or failure depending on whether a bitmap came
 * back. The headers field is written before the background step reads it, so the listener must
 * supply them from onPreExecute.
 */
package br.com.prinevo.shortcut.publisher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import br.com.bellalio.log.AppLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class AsyncImage extends AsyncTask<String, Void, Bitmap> {

    private BitmapListener mListener;

    private static final String TAG = AsyncImage.class.getSimpleName();
    private Map<String, String> mHeaders;

    private static final String LOCATION = "location";
    /**
     * Caps the 302 hops: after seven Location redirects the loop ends and null is returned.
     */
    private static final int MAX_REDIRECTS = 7;

    public AsyncImage(BitmapListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onPrepareLoad();
        mHeaders = mListener.onLoadRequestHeaders();
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;

        URL url;
        HttpURLConnection conn = null;

        String urlStr = params[0];

        try {
            // Counts redirects followed, not failures.
            int error = 0;
            while (error < MAX_REDIRECTS) {

                url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();

                conn.setConnectTimeout(6 * 1000);
                conn.setReadTimeout(6 * 1000);
                ShortcutUrl.setHeaders(conn, mHeaders);
                conn.connect();
                AppLog.logDebug(TAG, "Response hash verification! [Method: doInBackground], [StatusCode: " + conn.getResponseCode() + "]");

                switch (conn.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        Bitmap decodedBitmap = BitmapFactory.decodeStream(conn.getInputStream());
                        if (decodedBitmap != null) {
                            // Runs on the background thread; a null result from the transform
                            // keeps the decoded original instead of failing.
                            Bitmap transformedBitmap = mListener.onBitmapTransform(decodedBitmap);
                            if (transformedBitmap != null) {
                                decodedBitmap = transformedBitmap;
                            }
                        }
                        return decodedBitmap;
                    // Only a 302 reaching this switch is re-requested, and only when it carries a
                    // Location header; every other status yields null.
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                        urlStr = conn.getHeaderField(LOCATION);
                        if (urlStr != null) {
                            error++;
                        } else {
                            return bitmap;
                        }
                        break;
                    default:
                        return bitmap;
                }
            }

        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "Download image failed!", e);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (result == null) {
            mListener.onBitmapFailed();
        } else {
            mListener.onBitmapLoaded(result);
        }
    }
}
