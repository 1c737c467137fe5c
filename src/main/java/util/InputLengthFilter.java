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

    /** True for a field left empty (null, or blanks only): the debug screens save only text that is not. */
    public static boolean isValid(String text) {
        return text == null || text.trim().isEmpty();
    }
}
