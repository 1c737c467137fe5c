/*
 * Small string helpers: a check treating null or whitespace-only text as empty, and truncation to
 * a maximum length.
 */
package com.eltavia.LegacyTokenProvider;

public class StringUtils {

  public static boolean isEmpty(String str) {
    if (str == null) return true;
    for (char c: str.toCharArray()) {
      if (!Character.isWhitespace(c)) {
        return false;
      }
    }
    return true;
  }

  public static String limitLength(String text, int length) {
    return text.substring(0, Math.min(length, text.length()));
  }

}
