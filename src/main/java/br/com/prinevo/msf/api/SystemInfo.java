/*
 * Fills a SystemData with device facts: API level, screen size bucket, GL ES version, input
 * configuration, features, shared libraries, ABIs and GL extensions, each list joined with commas.
 * Only the GL extensions need the UI thread: a hidden view is added there while the calling thread
 * polls a shared Textures instance.
 */
package br.com.prinevo.msf.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the device capabilities sent to the server. execute() blocks, so call it off the main
 * thread.
 */
public class SystemInfo {

	/**
	 * How long execute() waits for the GL view to report its extensions.
	 */
	private static final long GL_WAIT_MILLIS = 500;
	/**
	 * Sleep between checks, so the wait makes about 20 polls at most.
	 */
	private static final long GL_POLL_MILLIS = 25;

	private final Activity mActivity;

	public SystemInfo(Activity activity) {
		mActivity = activity;
	}

	public SystemData execute() {
		ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();

		SystemData data = new SystemData();
		data.setApiLevel(Build.VERSION.SDK_INT);
		data.setScreenSize(getScreenSize());
		data.setGlEsVersion(configurationInfo.reqGlEsVersion);
		data.setUsesConfiguration(new UsesConfiguration(configurationInfo));
		data.setUsesFeature(getFeatures());
		data.setUsesLibrary(join(mActivity.getPackageManager().getSystemSharedLibraryNames()));
		data.setCpuArchitecture(join(Build.SUPPORTED_ABIS));
		// The top 16 bits of reqGlEsVersion hold the major version, so 0x00020000 becomes 2.
		data.setGlTexture(getGlTextures(configurationInfo.reqGlEsVersion >> 16));
		return data;
	}

	private String getScreenSize() {
		// Any other size, including undefined, reports as normal.
		switch (mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				return "small";
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				return "large";
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				return "xlarge";
			default:
				return "normal";
		}
	}

	private String getFeatures() {
		List<String> names = new ArrayList<String>();
		FeatureInfo[] features = mActivity.getPackageManager().getSystemAvailableFeatures();
		// A null feature array or nameless entries just give fewer names; none at all gives an
		// empty string.
		if (features != null) {
			for (FeatureInfo feature : features) {
				if (feature.name != null) {
					names.add(feature.name);
				}
			}
		}
		return TextUtils.join(",", names);
	}

	/**
	 * Shows a tiny GL view so its renderer can read the extension names, waits a short while for
	 * them, and removes the view again.
	 */
	private String getGlTextures(final int glMajorVersion) {
		final Textures textures = Textures.getInstance();
		// Extensions already collected by an earlier call skip the GL view entirely.
		if (textures.getExtentions().isEmpty()) {
			// A one-slot array lets the adding runnable hand the view to the removing one.
			final View[] glView = new View[1];
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A major version of 0 still asks for version 1.
					glView[0] = new MyGLSurfaceView(mActivity, Math.max(1, glMajorVersion));
					mActivity.addContentView(glView[0], new ViewGroup.LayoutParams(1, 1));
				}
			});
			long deadline = System.currentTimeMillis() + GL_WAIT_MILLIS;
			// Ends when extensions appear or the deadline passes; an interrupt also ends it, and
			// whatever was gathered is returned.
			while (textures.getExtentions().isEmpty() && System.currentTimeMillis() < deadline) {
				try {
					Thread.sleep(GL_POLL_MILLIS);
				} catch (InterruptedException e) {
					break;
				}
			}
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The checks cover a view that was never created or never attached.
					if (glView[0] != null && glView[0].getParent() instanceof ViewGroup) {
						((ViewGroup) glView[0].getParent()).removeView(glView[0]);
					}
				}
			});
		}
		return TextUtils.join(",", new ArrayList<String>(textures.getExtentions()));
	}

	private static String join(String[] values) {
		return values == null ? "" : TextUtils.join(",", values);
	}
}
