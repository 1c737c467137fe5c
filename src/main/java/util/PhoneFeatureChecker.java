package util;

import android.content.Context;

/**
 * Whether the device has a hardware feature, such as telephony.
 */
public final class PhoneFeatureChecker {
    private PhoneFeatureChecker() {
    }

    public static boolean hasFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }
}
