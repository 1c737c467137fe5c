package zc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the app may read the device's location.
 */
public final class LocationPermissionHelper {
    public static final LocationPermissionHelper INSTANCE = new LocationPermissionHelper();

    private LocationPermissionHelper() {
    }

    /** Fine or coarse location granted. */
    public boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
