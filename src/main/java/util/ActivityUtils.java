package util;

import android.content.Context;
import android.widget.Toast;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
