package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import zc.PermissionHelper;

/**
 * The device-location permission (fine or coarse), whether the device's location service is on,
 * and where another runtime permission stands. The screens reach the one helper as INSTANCE,
 * Companion, helper or instance, here and as zc.LocationPermissionHelper.
 */
public class LocationPermissionHelper {
    public static final LocationPermissionHelper INSTANCE = new LocationPermissionHelper();
    public static final LocationPermissionHelper Companion = INSTANCE;
    public static final LocationPermissionHelper helper = INSTANCE;
    public static final LocationPermissionHelper instance = INSTANCE;

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    protected LocationPermissionHelper() {
    }

    public boolean isGranted(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLocationPermission(Context context) {
        return isGranted(context);
    }

    public boolean hasPermission(Activity activity) {
        return isGranted(activity);
    }

    /** Granted, and the location service is on, so a location can actually be had. */
    public boolean hasAccess(Context context) {
        return isGranted(context) && isLocationEnabled(context);
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /** The answer comes to the activity's onRequestPermissionsResult with this request code. */
    public void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
    }

    /** What asking for the permission would do now (see PermissionHelper). */
    public PermissionHelper.PermissionState checkPermission(Activity activity, String permission) {
        return PermissionHelper.INSTANCE.getPermissionState(activity, permission);
    }
}
