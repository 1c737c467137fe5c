package com.syrafen.privaria.util;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.syrafen.privaria.R;

/**
 * Payment card display helpers: the brand's icon and the masked number.
 */
public final class CardUtils {
    private CardUtils() {
    }

    /** The icon of a card brand (CreditCard.BRAND_*); unknown brands get the generic card. */
    public static int getBrandIcon(String brand) {
        if (CreditCard.BRAND_VISA.equals(brand)) {
            return R.drawable.ic_card_visa;
        } else if (CreditCard.BRAND_MASTERCARD.equals(brand)) {
            return R.drawable.ic_card_mastercard;
        } else if (CreditCard.BRAND_AMERICAN_EXPRESS.equals(brand)) {
            return R.drawable.ic_card_amex;
        } else if (CreditCard.BRAND_DISCOVER.equals(brand)) {
            return R.drawable.ic_card_discover;
        }
        return R.drawable.ic_card_generic;
    }

    /** Shows only the last four digits: "4111111111111111" and "1111" both give "•••• 1111". */
    public static String maskCardNumber(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("\\D", "");
        return "\u2022\u2022\u2022\u2022 " + digits.substring(Math.max(0, digits.length() - 4));
    }

    /** A card is expired after the last day of its expiry month; no expiry counts as valid. */
    public static boolean isExpired(CreditCard.Expiry expiry) {
        if (expiry == null) {
            return false;
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        int year = expiry.getYear() < 100 ? 2000 + expiry.getYear() : expiry.getYear();
        int thisYear = now.get(java.util.Calendar.YEAR);
        return year < thisYear || (year == thisYear && expiry.getMonth() < now.get(java.util.Calendar.MONTH) + 1);
    }
}
