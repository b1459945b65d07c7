/*
 * Display formatting that returns its input unchanged when the input does not have the expected
 * shape.
 */
package br.com.bellalio.appstore.util;

/**
 * Formats values for display.
 */
public class UIFormatterUtils {

    /**
     * A Brazilian MSISDN (55 + DDD + 8 or 9 digits) reads "+55 (21) 99999-0000"; any other value is
     * shown as it is.
     */
    public static String getMsisdnFormatted(String msisdn) {
        if (msisdn == null || !msisdn.matches("55\\d{10,11}")) {
            return msisdn;
        }
        // Example: 5521999990000 gives number 999990000 (9 digits) and split 5, so the result is
        // +55 (21) 99999-0000; an 8-digit number puts the dash after four digits.
        String number = msisdn.substring(4);
        int split = number.length() - 4;
        return "+55 (" + msisdn.substring(2, 4) + ") " + number.substring(0, split) + "-" + number.substring(split);
    }
}
