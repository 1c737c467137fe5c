package util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Card numbers in groups of four digits: "6006491234567890" reads "6006 4912 3456 7890".
 */
public final class CardNumberFormatter {
    private CardNumberFormatter() {
    }

    public static String format(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("\\D", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    /** Keeps a field's text in groups of four digits as the user types. */
    public static class DefaultNumberFormatter implements TextWatcher {
        private boolean formatting;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (formatting) {
                return;
            }
            String formatted = format(s.toString());
            if (!formatted.equals(s.toString())) {
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
            }
        }
    }
}
