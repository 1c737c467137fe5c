/*
 * Formats Calendars as month/day/year text and parses such text back into Calendars. Each call
 * builds its own US-locale SimpleDateFormat, so no formatter instance is shared between calls.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the screens show them: month/day/year.
 */
public final class DateUtils {
    private static final String PATTERN = "MM/dd/yyyy";

    private DateUtils() {
    }

    public static String formatDate(Calendar date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date.getTime());
    }

    /** Null for a missing or malformed date. */
    public static Calendar parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        // Strict parsing makes an impossible date such as "13/40/2020" fail and return null,
        // instead of rolling over into a later real date.
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            // The parsed Date is midnight in the default time zone, and setTime replaces every
            // field of the fresh Calendar with it.
            calendar.setTime(format.parse(text.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
