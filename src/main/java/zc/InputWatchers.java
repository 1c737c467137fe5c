package zc;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Text watchers shared by the forms.
 */
public final class InputWatchers {

    private InputWatchers() {
    }

    /** A watcher that only hears of the text after each edit. */
    public abstract static class AfterChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Moves the focus on to the next field once the watched text reaches its full length, so a
     * complete card number, expiry or CVV takes the user straight to the following field.
     */
    public static class LengthFilterWatcher extends AfterChangeWatcher {
        private final EditText next;
        private int maxLength;

        public LengthFilterWatcher(EditText next, int maxLength) {
            this.next = next;
            this.maxLength = maxLength;
        }

        /** The full length changes with the card type (e.g. 17 for a grouped Amex number). */
        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (next != null && s.length() >= maxLength) {
                next.requestFocus();
            }
        }
    }
}
