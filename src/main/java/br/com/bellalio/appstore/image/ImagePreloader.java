/*
 * Turns a polling JSON's background image URL into a local JPEG and stores the JSON back in
 * preferences with the background pointing at that file. with() hands out one shared instance;
 * preloadImage() parses the JSON and starts an AsyncImage for the URL. Its BitmapListener callback
 * runs saveToFile() and then updateImagePath(). Every preload writes the same file name, so a
 * newer image replaces the older one.
 */
package br.com.bellalio.appstore.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import br.com.prinevo.polling.model.PollingBean;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.bellalio.oi.apploader.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImagePreloader {

    static final String TAG = ImagePreloader.class.getSimpleName();
    public static final String PROTOCOL = "file://";

    private Context context;
    private static ImagePreloader imagePreloader;
    private String url;

    private ImagePreloader() {

    }

    /**
     * Later calls ignore their argument and keep the context given on the first call.
     */
    public static ImagePreloader with(Context context) {
        if (null == imagePreloader) {
            imagePreloader = new ImagePreloader();
            imagePreloader.context = context;
        }

        return imagePreloader;
    }

    /**
     * If Gson parses json to null, no image load starts. The callback rewrites the original json
     * string, not pb.
     */
    public void preloadImage(final String json) {
        Gson gson = new GsonBuilder().create();
        PollingBean pb = gson.fromJson(json, PollingBean.class);

        if (pb != null) {
            url = pb.getNotification().getBackground();

            new AsyncImage(new BitmapListener() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    AppLog.logFeatureDebug(TAG, "FEATURE_POLLING_PRELOAD_IMAGE", "onBitmapLoaded()");

                    // This local url holds the saved file path and shadows the field holding the
                    // remote image URL.
                    String url = saveToFile(bitmap);
                    if (TextUtils.isEmpty(url)) {
                        AppLog.logError(TAG, "Path not found!!!");
                    }
                    updateImagePath(json, url);
                }

            }).execute(url);

        }
    }

    final void updateImagePath(String json, String url) {
        Gson gson = new GsonBuilder().create();
        PollingBean pb = gson.fromJson(json, PollingBean.class);
        pb.getNotification().setBackground(PROTOCOL + url);

        json = gson.toJson(pb);
        PrefsUtil.putString(context, "preferences_polling_json", json);
    }

    /**
     * Returns an empty string when getExternalFilesDir yields null, for example when external
     * storage is unavailable.
     */
    final String saveToFile(Bitmap bm) {
        String path = "";
        File dir = context.getExternalFilesDir(null);

        if (dir != null) {
            path = dir.getAbsolutePath();
            File file = new File(path, context.getString(R.string.polling_preload_image_path));
            if (file.exists()) {
                file.delete();
                file = new File(path, context.getString(R.string.polling_preload_image_path));
            }

            try {
                OutputStream outStream = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();

                AppLog.logFeatureDebug(TAG, "FEATURE_POLLING_PRELOAD_IMAGE",
                        "saved file: " + file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }

            path = file.getAbsolutePath();
        }

        return path;
    }

}
