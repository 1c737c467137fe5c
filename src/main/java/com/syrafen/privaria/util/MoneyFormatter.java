package com.syrafen.privaria.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats an amount in cents as US dollars, e.g. 1250 as "$12.50".
 */
public final class MoneyFormatter {
    private MoneyFormatter() {
    }

    public static String format(long cents) {
        return NumberFormat.getCurrencyInstance(Locale.US).format(BigDecimal.valueOf(cents, 2));
    }
}
