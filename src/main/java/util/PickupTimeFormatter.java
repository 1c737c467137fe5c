package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A pickup time as the clock shows it in the device's time zone: "5:30 pm".
 */
public final class PickupTimeFormatter {
    private PickupTimeFormatter() {
    }

    public static String format(Date pickupTime) {
        return new SimpleDateFormat("h:mm a", Locale.US).format(pickupTime);
    }
}
