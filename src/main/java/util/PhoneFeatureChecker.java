package util;

import android.content.Context;

/**
 * Whether the device has a hardware feature (e.g. telephony for calling a store).
 */
public final class PhoneFeatureChecker {
    private PhoneFeatureChecker() {
    }

    public static boolean hasFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }
}
