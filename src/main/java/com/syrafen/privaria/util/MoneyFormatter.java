package com.syrafen.privaria.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Shows amounts held in whole cents as dollars: 1234 becomes "$12.34", -50 becomes "-$0.50".
 * formatAmount leaves the cents off a whole-dollar amount ("$25"), as the amount pickers show it.
 */
public final class MoneyFormatter {
    private MoneyFormatter() {
    }

    public static String format(long cents) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        return format.format(cents / 100.0);
    }

    public static String formatCents(long cents) {
        return format(cents);
    }

    public static String formatPrice(long cents) {
        return format(cents);
    }

    public static String formatAmount(long cents) {
        if (cents % 100 != 0) {
            return format(cents);
        }
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);
        return format.format(cents / 100);
    }
}
