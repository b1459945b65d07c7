/*
 * Builds a plain-text ACTION_SEND intent and wraps it in a chooser titled with the subject, so the
 * user picks the target app each time even if a default is set.
 */
package br.com.bellalio.appstore.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system chooser to share a plain text.
 */
public class ShareUtil {

	public static void share(Activity activity, String subject, String text) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(shareIntent, subject));
	}
}
