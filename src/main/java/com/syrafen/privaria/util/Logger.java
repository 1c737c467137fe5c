/*
 * Forwards each level to the matching android.util.Log call with the caller's tag, so every app
 * log line passes through these four methods.
 */
package com.syrafen.privaria.util;

import android.util.Log;

/**
 * The app's log, by tag.
 */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
