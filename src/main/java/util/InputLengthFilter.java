package util;

import android.widget.EditText;

import zc.InputWatchers;

/**
 * Length watchers for plain forms; the same focus move as {@link InputWatchers.LengthFilterWatcher}.
 */
public final class InputLengthFilter {

    private InputLengthFilter() {
    }

    public static class LengthFilterWatcher extends InputWatchers.LengthFilterWatcher {
        public LengthFilterWatcher(EditText next, int maxLength) {
            super(next, maxLength);
        }
    }

    /** Text that a debug field may be saved with: not empty once blanks are trimmed. */
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
