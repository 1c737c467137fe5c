/*
 * Turns log inputs into message strings without writing them anywhere. The static log overloads
 * forward to one shared Companion instance, which returns the text.
 */
package com.garsatia.core.util;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LogUtils {

    public static final Companion Companion = new Companion(null);

    public static String log(String message) { return Companion.log(message); }

    public static String log(String tag, Object message) { return Companion.log(tag, message); }

    public static String log(Throwable t) { return Companion.log(t); }

    @Keep
    public static final class Companion {

        private Companion() {
        }

        public final String log(String message) {
            return message;
        }

        public final String log(String tag, Object message) {
            // The tag is ignored, and a null message becomes the string "null".
            return String.valueOf(message);
        }

        public final String log(Throwable t) {
            String message = null;
            if (t != null) {
                message = t.getMessage();
            }
            // A null throwable, or one whose message is null, yields the fixed fallback text.
            return message != null ? message : "Network connection error";
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
