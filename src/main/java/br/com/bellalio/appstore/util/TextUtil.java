/*
 * Formats a byte count as a human-readable size, using 1024-based units from B up to TB with at
 * most one decimal place.
 */
package br.com.bellalio.appstore.util;

import java.text.DecimalFormat;

public class TextUtil {
  private static final long K = 1024;
  private static final long M = K * K;
  private static final long G = M * K;
  private static final long T = G * K;

  public static String converSizetToStringRepresentation(final long value){
    final long[] dividers = new long[] { T, G, M, K, 1 };
    final String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
    // Zero and negative sizes are rejected, so a unit always matches and the result is never null.
    if(value < 1)
      throw new IllegalArgumentException("Invalid file size: " + value);
    String result = null;
    for(int i = 0; i < dividers.length; i++){
      final long divider = dividers[i];
      // The largest divider not above the value wins. For example, 1536 matches K and is formatted
      // as 1.5 KB, while 500 falls through to 1 and becomes 500 B.
      if(value >= divider){
        result = sizeFormat(value, divider, units[i]);
        break;
      }
    }
    return result;
  }

  private static String sizeFormat(final long value, final long dividers, final String units){
    final double result = dividers > 1 ? (double) value / dividers : value;
    return new DecimalFormat("#,##0.#").format(result) + " " + units;
  }
}
