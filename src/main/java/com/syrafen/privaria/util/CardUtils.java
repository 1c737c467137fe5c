package com.syrafen.privaria.util;

import com.privaria.bff.mobile.client.model.CreditCard;

import payment.CardType;
import util.CardNumberFormatter;

/**
 * The card form's rules (number, expiry, CVV, postal code, name) and the short forms of saved
 * cards shown on the gift screens.
 */
public final class CardUtils {

    private CardUtils() {
    }

    /**
     * A number (spaces allowed) is valid when its brand is known, it has that brand's length (15
     * digits for American Express, 16 for the others) and it passes the Luhn check.
     */
    public static boolean isValidNumber(String number) {
        String digits = number == null ? "" : number.replace(" ", "");
        CardType type = CardNumberFormatter.detectCardType(digits);
        if (type == null || !digits.matches("\\d+")) {
            return false;
        }
        int length = type == CardType.AMERICAN_EXPRESS ? 15 : 16;
        return digits.length() == length && passesLuhn(digits);
    }

    /** From the right, every second digit is doubled (less 9 above 9); the sum ends in 0. */
    static boolean passesLuhn(String digits) {
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    /** "MM/YY" with a month 1-12 that is not over yet. */
    public static boolean isValidExpiry(String text) {
        CreditCard.Expiry expiry = CardNumberFormatter.parseExpiry(text);
        return expiry != null && !CardNumberFormatter.isExpired(expiry);
    }

    /** Four digits for American Express, three for every other (or a not yet known) brand. */
    public static boolean isValidCvv(String cvv, String number) {
        int length = CardNumberFormatter.detectCardType(number) == CardType.AMERICAN_EXPRESS ? 4 : 3;
        return cvv != null && cvv.matches("\\d{" + length + "}");
    }

    /** A five-digit US ZIP code. */
    public static boolean isValidZip(String zip) {
        return zip != null && zip.matches("\\d{5}");
    }

    public static boolean isValidName(String name) {
        return name != null && !name.trim().isEmpty();
    }

    public static String maskCardNumber(String number) {
        return CardNumberFormatter.formatLastFourDigits(number);
    }

    public static int getBrandIcon(String brand) {
        return CardNumberFormatter.getBrandIcon(brand);
    }
}
