/*
 * Builds and immediately shows a single-button alert dialog on the given activity, returning it so
 * the caller can dismiss it later. The listener receives the positive button's clicks.
 */
package br.com.bellalio.cache.keys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHelper {

	public static AlertDialog showDialog(Activity activity, String title, String message, String buttonMessage, boolean isCancelable, DialogInterface.OnClickListener listener) {

		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setPositiveButton(buttonMessage, listener);

		dlg.setCancelable(isCancelable);

		AlertDialog alert = dlg.create();

		alert.show();

		return alert;
	}

}
