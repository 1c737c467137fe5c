package util;

import java.util.Calendar;

/**
 * The local time of day as minutes since midnight (0 to 1439).
 */
public final class MinuteClock {
    private MinuteClock() {
    }

    public static long currentMinutes() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE);
    }
}
