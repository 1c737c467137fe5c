package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

/**
 * The device-location permission (fine or coarse) and whether the device's location service is on.
 * INSTANCE checks and asks; Companion answers the same questions for callers that hold no activity.
 */
public final class LocationPermissionHelper {
    public static final LocationPermissionHelper INSTANCE = new LocationPermissionHelper();
    public static final Companion Companion = new Companion();

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private LocationPermissionHelper() {
    }

    public boolean isGranted(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** Granted, and the location service is on, so a location can actually be had. */
    public boolean hasAccess(Context context) {
        return isGranted(context) && Companion.isLocationEnabled(context);
    }

    /** The answer comes to the activity's onRequestPermissionsResult with this request code. */
    public void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
    }

    public static final class Companion {
        private Companion() {
        }

        public boolean hasLocationPermission(Context context) {
            return INSTANCE.isGranted(context);
        }

        public boolean isLocationEnabled(Context context) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager != null && LocationManagerCompat.isLocationEnabled(manager);
        }
    }
}
