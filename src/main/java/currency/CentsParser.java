package currency;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Turns a decimal amount as the backend writes it ("12.34") into whole cents (1234).
 */
public final class CentsParser {
    private CentsParser() {
    }

    /**
     * A null or blank amount is 0 cents; text that is no number throws NumberFormatException.
     * Fractions of a cent are rounded half up.
     */
    public static long parse(String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            return 0L;
        }
        return new BigDecimal(amount.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    public static long parseCents(String amount) {
        return parse(amount);
    }
}
