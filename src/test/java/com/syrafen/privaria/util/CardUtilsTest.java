/*
 * Unit checks of the add-card rules in CardUtils and CardNumberFormatter. A number must match a
 * known brand, that brand's length and the Luhn checksum. The brand is read from the leading
 * digits, the expiry must be a valid month and two-digit year not yet past, and the CVV length
 * follows the brand. The postal code and the name have their own checks.
 */
package com.syrafen.privaria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privaria.bff.mobile.client.model.CreditCard;

import java.util.Calendar;

import org.junit.Test;

import payment.CardType;
import util.CardNumberFormatter;

/** The add-card form's rules. */
public class CardUtilsTest {

    @Test
    public void numberNeedsKnownBrandItsLengthAndLuhn() {
        // Luhn on the first number: doubling every second digit from the right gives 8 plus seven
        // 2s, and the eight undoubled 1s add 8, so 8 + 14 + 8 = 30, a multiple of 10. A last digit
        // of 2 makes the sum 31.
        assertTrue(CardUtils.isValidNumber("4111 1111 1111 1111"));
        assertTrue(CardUtils.isValidNumber("378282246310005"));
        assertFalse(CardUtils.isValidNumber("4111 1111 1111 1112"));   // Luhn
        assertFalse(CardUtils.isValidNumber("37828224631000"));        // Amex needs 15
        assertFalse(CardUtils.isValidNumber("4111111111111"));         // Visa here needs 16
        // All nines ending in 5 sum to 140 under Luhn, so only the missing brand refuses this
        // number.
        assertFalse(CardUtils.isValidNumber("9999999999999995"));      // no brand (Luhn passes)
    }

    @Test
    public void brandComesFromLeadingDigits() {
        assertEquals(CardType.AMERICAN_EXPRESS, CardNumberFormatter.detectCardType("34"));
        assertEquals(CardType.MASTERCARD, CardNumberFormatter.detectCardType("2221 00"));
        assertEquals(CardType.DISCOVER, CardNumberFormatter.detectCardType("6011"));
        // A single leading 6 does not settle a brand, so no type is detected.
        assertNull(CardNumberFormatter.detectCardType("6"));
    }

    @Test
    public void expiryIsMonthAndYearNotOver() {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int yy = now.get(Calendar.YEAR) % 100;
        // The current month is still valid, and the same month a year earlier is past. Month 13
        // and a one-digit month are malformed.
        assertTrue(CardUtils.isValidExpiry(String.format("%02d/%02d", month, yy)));
        assertFalse(CardUtils.isValidExpiry(String.format("%02d/%02d", month, yy - 1)));
        assertFalse(CardUtils.isValidExpiry("13/" + (yy + 1)));
        assertFalse(CardUtils.isValidExpiry("1/" + (yy + 1)));
        // Saved cards carry two-digit years.
        assertTrue(CardNumberFormatter.isExpired(new CreditCard.Expiry(12, yy - 1)));
    }

    @Test
    public void cvvLengthFollowsTheBrand() {
        // Four CVV digits are right for the 15-digit number and wrong for the 16-digit one, and
        // three digits are the reverse. A letter fails the check either way.
        assertTrue(CardUtils.isValidCvv("1234", "3782 822463 10005"));
        assertFalse(CardUtils.isValidCvv("123", "3782 822463 10005"));
        assertTrue(CardUtils.isValidCvv("123", "4111 1111 1111 1111"));
        assertFalse(CardUtils.isValidCvv("1234", "4111 1111 1111 1111"));
        assertFalse(CardUtils.isValidCvv("12a", "4111"));
    }

    @Test
    public void zipAndName() {
        assertTrue(CardUtils.isValidZip("72401"));
        assertFalse(CardUtils.isValidZip("7240"));
        assertFalse(CardUtils.isValidName("   "));
    }
}
