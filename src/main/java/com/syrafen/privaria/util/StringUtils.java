/*
 * Treats null and zero-length text as empty; text made only of spaces is not empty. isNullOrEmpty
 * is the same check under another name.
 */
package com.syrafen.privaria.util;

/**
 * Null-safe checks for text.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }
}
