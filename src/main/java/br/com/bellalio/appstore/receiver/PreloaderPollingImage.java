/*
 * Preloads a polling image in two situations. When polling data arrives, its JSON body is
 * preloaded at once. When connectivity changes, the JSON saved in preferences is preloaded again,
 * provided polling is scheduled and the image file is not yet in external storage. Both paths go
 * through ImagePreloader with the receiving context.
 */
package br.com.bellalio.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.bellalio.appstore.image.ImagePreloader;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

import java.io.File;
import java.util.HashMap;

public class PreloaderPollingImage extends BroadcastReceiver {
	public static final String PRINEVO_POLLING_ACTION_RECEIVED_DATA = "br.com.prinevo.polling.action.received_data";
	public static final String PRINEVO_POLLING_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String EXTRA_BODY = "body";
	public static final String EXTRA_HEADERS = "headers";

	public static final String TAG = PreloaderPollingImage.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (PRINEVO_POLLING_ACTION_RECEIVED_DATA.equals(action)) {
			AppLog.logFeatureDebug(TAG, "FEATURE_POLLING_PRELOAD_IMAGE", "onReceive()");

			Bundle bundle = intent.getExtras();

			// The body extra is a JSON string handed to the preloader unchanged.
			String body = bundle.getString(EXTRA_BODY);
			AppLog.logFeatureDebug(TAG, "FEATURE_POLLING_PRELOAD_IMAGE",
					"[EXTRA_BODY (json): " + body + "]");

			ImagePreloader.with(context).preloadImage(body);

			@SuppressWarnings("unchecked")
			HashMap<String, String> headers = (HashMap<String, String>) bundle.getSerializable(EXTRA_HEADERS);
			AppLog.logFeatureDebug(TAG, "FEATURE_POLLING_PRELOAD_IMAGE",
					"[EXTRA_HEADERS (headers): " + headers + "]");
		} else if (PRINEVO_POLLING_CONNECTIVITY_CHANGE.equals(action)) {
			// A retry happens only when polling is scheduled, the image file is missing and the
			// stored JSON is non-empty; any failed check ends the call.
			if (hasScheduledPolling(context)) {
				if (!hasPhysicalImage(context)) {
					if (!getPollingJson(context).isEmpty()) {
						ImagePreloader.with(context).preloadImage(getPollingJson(context));
					}
				}
			}
		}
	}

	private String getPollingJson(final Context context) {
		// Defaults to an empty string when nothing is stored, which the caller treats as nothing
		// to preload.
		return PrefsUtil.getString2(context, "preferences_polling_json", new String());
	}

	private Boolean hasScheduledPolling(final Context context) {
		long pollingAlarmSetTime = PrefsUtil.getLong2(context, "preferences_polling_alarm_set_time", 0L);

		// Any stored time above zero means polling was scheduled; the default 0 means it was not.
		return pollingAlarmSetTime > 0L;
	}

	private Boolean hasPhysicalImage(Context context) {
		// The external files directory can be null, e.g. when storage is unavailable. That counts
		// as no image, so a preload is attempted.
		File externalFilesDir = context.getExternalFilesDir(null);

		if (externalFilesDir != null) {
			File pollingPreloadImage = new File(externalFilesDir.getAbsolutePath(),
					context.getString(R.string.polling_preload_image_path));

			return pollingPreloadImage.exists();
		}

		return false;
	}
}
