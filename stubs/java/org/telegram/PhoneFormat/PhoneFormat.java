// Replacement for Telegram's PhoneFormat (phone number formatting), which no registry serves:
// only the digit stripping the app calls.
package org.telegram.PhoneFormat;

public class PhoneFormat {

    /** Keeps only the digits: "(21) 98765-4321" gives "21987654321". */
    public static String stripExceptNumbers(String str) {
        StringBuilder res = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                res.append(c);
            }
        }
        return res.toString();
    }
}
