/*
 * Formats a card number as it is typed by inserting spaces, choosing the grouping by matching the
 * current text against the patterns in Constants. Each formatter follows the InputFilter contract:
 * null keeps the typed text, "" drops it, and any other value replaces it.
 */
package br.com.bellalio.appstore.credcard;

import android.text.InputFilter;
import android.text.Spanned;

import br.com.bellalio.appstore.constants.Constants;

public class FilterCreditCard implements InputFilter {

	protected String TAG = "";

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		String cardNumber = dest.toString() + source;

		// dest plus source is matched as a whole, wherever the insertion happens. The Amex pattern
		// is tried first with a 16-character cap on existing text, then Diners with 15.
		if (cardNumber.matches(Constants.REG_AMEX)) {

			return formatCardNumberDinersAmex(source, start, end, dest, dstart,
					dend, 16);

		} else if (cardNumber.matches(Constants.REG_DINERS)) {

			return formatCardNumberDinersAmex(source, start, end, dest, dstart,
					dend, 15);

		} else {

			return formatCardNumber(source, start, end, dest, dstart, dend);

		}

	}

	private CharSequence formatCardNumber(CharSequence source, int start,
			int end, Spanned dest, int dstart, int dend) {

		CharSequence ret = "";

		try {
			// Spaces are stripped so pasted spaced digits pass. An empty source, as in a deletion,
			// fails the parse and returns "", which still lets the deletion happen.
			String number = source.toString().replace(" ", "");
			Long.parseLong(number);
		} catch (NumberFormatException nfe) {
			return ret;
		}

		// Existing text over 18 characters blocks more input, so the field stops at 19 characters:
		// 16 digits and 3 spaces.
		if (dest.length() > 18) {
			ret = "";
		} else if (start == 0 && end == 1 && dstart == 3 && dend == 3) {
			ret = source + " ";
		} else if (start == 0 && end == 1 && dstart == 4 && dend == 4) {
			ret = " " + source;
		} else if (start == 0 && end == 1 && dstart == 8 && dend == 8) {
			ret = source + " ";
		} else if (start == 0 && end == 1 && dstart == 9 && dend == 9) {
			ret = " " + source;
		} else if (start == 0 && end == 1 && dstart == 13 && dend == 13) {
			ret = source + " ";
		} else if (start == 0 && end == 1 && dstart == 14 && dend == 14) {
			ret = " " + source;
		} else {
			ret = null;
		}

		return ret;

	}

	private CharSequence formatCardNumberDinersAmex(CharSequence source,
			int start, int end, Spanned dest, int dstart, int dend, int lenth) {

		CharSequence ret = "";

		try {
			String number = source.toString().replace(" ", "");
			Long.parseLong(number);
		} catch (NumberFormatException nfe) {
			return ret;
		}

		if (dest.length() > lenth) {
			ret = "";
		} else if (start == 0 && end == 1 && dstart == 3 && dend == 3) {
			ret = source + " ";
		} else if (start == 0 && end == 1 && dstart == 4 && dend == 4) {
			ret = " " + source;
		} else if (start == 0 && end == 1 && dstart == 10 && dend == 10) {
			ret = source + " ";
		} else if (start == 0 && end == 1 && dstart == 11 && dend == 11) {
			ret = " " + source;
		} else {
			ret = null;
		}

		return ret;

	}

}
