package util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Input length helpers.
 */
public final class InputLengthFilter {
    private InputLengthFilter() {
    }

    /** Moves the focus on to the next field once the text reaches the given length. */
    public static class LengthFilterWatcher implements TextWatcher {
        private final View next;
        private final int length;

        public LengthFilterWatcher(View next, int length) {
            this.next = next;
            this.length = length;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() >= length) {
                next.requestFocus();
            }
        }
    }

    /** Text that a debug field may be saved with: not empty once blanks are trimmed. */
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
