/*
 * Formats a phone number while it is typed by inserting a hyphen after the third digit, using
 * InputFilter's rule that null keeps the input and "" drops it.
 */
package br.com.bellalio.appstore.credcard;

import android.text.InputFilter;
import android.text.Spanned;

public class FilterPhoneNumber implements InputFilter {

	protected String TAG = "FilterPhoneNumber";

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// An empty source skips the numeric check. A non-empty source that is neither 9 nor 10
		// characters long must parse as a long, or it is dropped.
		if (!"".equals(source)) {

			CharSequence ret = "";

			try {
				if (source != null && source.length() == 9
						|| source.length() == 10) {

				} else {

					Long.parseLong(source.toString());
				}

			} catch (NumberFormatException nfe) {
				return ret;
			}

		}

		// Existing text longer than 9 characters blocks further input.
		if (dest.length() > 9) {
			return "";
		} else if (start == 0 && end == 1 && dstart == 3 && dend == 3) {
			return source + "-";
		} else if (start == 0 && end == 1 && dstart == 4 && dend == 4) {
			return "-" + source;
		}

		return null;
	}

}
