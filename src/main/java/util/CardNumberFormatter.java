package util;

import android.text.Editable;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.syrafen.privaria.R;

import java.util.Calendar;
import java.util.Locale;

import payment.CardType;
import zc.InputWatchers;

/**
 * Card numbers and expiry dates as the user sees them: the brand read from the number's leading
 * digits, the number grouped as it is typed (4-4-4-4, or 4-6-5 for American Express), the expiry
 * as "MM/YY", and saved cards shown by their last four digits.
 */
public final class CardNumberFormatter {

    private static final String MASK = "\u2022\u2022\u2022\u2022 ";

    private CardNumberFormatter() {
    }

    /**
     * The brand of a (possibly partly typed, possibly grouped) number, or null while the leading
     * digits name none.
     */
    public static CardType detectCardType(String number) {
        String digits = digitsOf(number);
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return CardType.AMERICAN_EXPRESS;
        }
        if (digits.startsWith("4")) {
            return CardType.VISA;
        }
        if (digits.length() >= 2) {
            int two = Integer.parseInt(digits.substring(0, 2));
            if (two >= 51 && two <= 55) {
                return CardType.MASTERCARD;
            }
            if (two == 65) {
                return CardType.DISCOVER;
            }
        }
        if (digits.length() >= 4) {
            int four = Integer.parseInt(digits.substring(0, 4));
            if (four >= 2221 && four <= 2720) {
                return CardType.MASTERCARD;
            }
            if (four == 6011 || (four >= 6440 && four <= 6499)) {
                return CardType.DISCOVER;
            }
        }
        return null;
    }

    /** "0725"-style expiry as "07/25"; empty for none. */
    public static String formatExpiry(CreditCard.Expiry expiry) {
        if (expiry == null) {
            return "";
        }
        return String.format(Locale.US, "%02d/%02d", expiry.getMonth(), expiry.getYear() % 100);
    }

    /**
     * "MM/YY" as typed, as an expiry with the full year (e.g. 7, 2027); null unless the text is a
     * month 1-12 and a two-digit year.
     */
    public static CreditCard.Expiry parseExpiry(String text) {
        if (text == null || !text.matches("\\d{2}/\\d{2}")) {
            return null;
        }
        int month = Integer.parseInt(text.substring(0, 2));
        int year = 2000 + Integer.parseInt(text.substring(3, 5));
        return month >= 1 && month <= 12 ? new CreditCard.Expiry(month, year) : null;
    }

    /**
     * A card is expired once its expiry month is over. Two-digit years (as the backend sends them)
     * count from 2000. No expiry counts as not expired.
     */
    public static boolean isExpired(CreditCard.Expiry expiry) {
        if (expiry == null) {
            return false;
        }
        int year = expiry.getYear() < 100 ? 2000 + expiry.getYear() : expiry.getYear();
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year < thisYear || (year == thisYear && expiry.getMonth() < thisMonth);
    }

    /** A card number in groups of four digits, as printed on the card. */
    public static String format(String number) {
        if (number == null) {
            return "";
        }
        String digits = digitsOf(number);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    /** A card number (or its last four digits) shown as "•••• 1234". */
    public static String formatLastFourDigits(String number) {
        if (number == null || number.isEmpty()) {
            return "";
        }
        String digits = digitsOf(number);
        return MASK + (digits.length() > 4 ? digits.substring(digits.length() - 4) : digits);
    }

    /** The icon of a backend brand name (CreditCard.BRAND_*); a plain card for any other. */
    public static int getBrandIcon(String brand) {
        if (CreditCard.BRAND_AMERICAN_EXPRESS.equalsIgnoreCase(brand)) {
            return R.drawable.ic_card_amex;
        } else if (CreditCard.BRAND_VISA.equalsIgnoreCase(brand)) {
            return R.drawable.ic_card_visa;
        } else if (CreditCard.BRAND_MASTERCARD.equalsIgnoreCase(brand)) {
            return R.drawable.ic_card_mastercard;
        } else if (CreditCard.BRAND_DISCOVER.equalsIgnoreCase(brand)) {
            return R.drawable.ic_card_discover;
        }
        return R.drawable.ic_card_generic;
    }

    static String digitsOf(CharSequence text) {
        StringBuilder digits = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i))) {
                    digits.append(text.charAt(i));
                }
            }
        }
        return digits.toString();
    }

    /**
     * Rewrites the field's text into its formatted form after each edit; the rewrite itself is not
     * formatted again.
     */
    private abstract static class Reformatter extends InputWatchers.AfterChangeWatcher {
        private boolean rewriting;

        abstract String formatted(String digits);

        @Override
        public void afterTextChanged(Editable s) {
            if (rewriting) {
                return;
            }
            String wanted = formatted(digitsOf(s));
            if (!wanted.contentEquals(s)) {
                rewriting = true;
                s.replace(0, s.length(), wanted);
                rewriting = false;
            }
        }
    }

    private static String grouped(String digits, int... groups) {
        StringBuilder out = new StringBuilder();
        int at = 0;
        for (int i = 0; i < groups.length && at < digits.length(); i++) {
            int end = i == groups.length - 1 ? digits.length() : Math.min(digits.length(), at + groups[i]);
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(digits, at, end);
            at = end;
        }
        return out.toString();
    }

    /** "4111111111111111" → "4111 1111 1111 1111". */
    public static class DefaultNumberFormatter extends Reformatter {
        @Override
        String formatted(String digits) {
            return grouped(digits, 4, 4, 4, 4);
        }
    }

    /** "378282246310005" → "3782 822463 10005". */
    public static class AmexNumberFormatter extends Reformatter {
        @Override
        String formatted(String digits) {
            return grouped(digits, 4, 6, 5);
        }
    }

    /** "1227" → "12/27"; the slash comes once the year begins. */
    public static class ExpirationDateFormatter extends Reformatter {
        @Override
        String formatted(String digits) {
            return digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        }
    }
}
