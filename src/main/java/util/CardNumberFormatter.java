package util;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.syrafen.privaria.R;

import java.util.Calendar;

/**
 * How a saved card is shown: its brand's icon, its masked number, whether it has expired.
 */
public final class CardNumberFormatter {
    private CardNumberFormatter() {
    }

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

    /** "•••• 1234". */
    public static String maskCardNumber(String lastFourDigits) {
        return "\u2022\u2022\u2022\u2022 " + (lastFourDigits != null ? lastFourDigits : "");
    }

    /** A card works to the end of its expiry month; the year may be given with two digits. */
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
}
