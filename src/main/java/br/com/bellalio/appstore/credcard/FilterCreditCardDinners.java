/*
 * Inserts a space after the fourth and the tenth digit as each single digit is typed. Input is
 * refused once the existing text exceeds 15 characters.
 */
package br.com.bellalio.appstore.credcard;

import android.text.InputFilter;
import android.text.Spanned;

public class FilterCreditCardDinners implements InputFilter {

	protected String TAG = "";

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		CharSequence ret = "";

		try {
			// No spaces are stripped here, so a source containing a space fails the parse and is
			// dropped.
			Long.parseLong(source.toString());
		} catch (NumberFormatException nfe) {
			return ret;
		}

		if (dest.length() > 15) {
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
