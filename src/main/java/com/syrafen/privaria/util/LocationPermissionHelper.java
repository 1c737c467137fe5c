package com.syrafen.privaria.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

/**
 * Location and other runtime permissions: whether they are granted, and what asking for one
 * would do now. The permissions asked for are remembered in the "permissions" preferences, which
 * tells a first request from a request the user has refused for good.
 */
public final class LocationPermissionHelper {
    /** What asking for a permission would do now. */
    public enum Result {
        /** Already granted. */
        GRANTED,
        /** Not asked yet: the system dialog shows. */
        REQUEST,
        /** Refused once: explain before asking again. */
        RATIONALE,
        /** The app doesn't declare it, so it can't be granted. */
        DENIED,
        /** Refused for good: only the settings page can grant it. */
        NEVER
    }

    public static final LocationPermissionHelper Companion = new LocationPermissionHelper();
    public static final LocationPermissionHelper INSTANCE = Companion;
    public static final LocationPermissionHelper helper = Companion;
    public static final LocationPermissionHelper instance = Companion;

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private LocationPermissionHelper() {
    }

    /** Fine or coarse location is granted. */
    public boolean hasLocationPermission(Context context) {
        for (String permission : LOCATION) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPermission(Activity activity) {
        return hasLocationPermission(activity);
    }

    /** The app may read the location: permission granted and location turned on. */
    public boolean hasAccess(Context context) {
        return hasLocationPermission(context) && isLocationEnabled(context);
    }

    /** The device's location setting is on. */
    public boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Asks for location; the answer comes to the activity's onRequestPermissionsResult. */
    public void requestPermission(Activity activity, int requestCode) {
        for (String permission : LOCATION) {
            remember(activity, permission);
        }
        ActivityCompat.requestPermissions(activity, LOCATION, requestCode);
    }

    public Result checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return Result.GRANTED;
        }
        if (!isDeclared(activity, permission)) {
            return Result.DENIED;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return Result.RATIONALE;
        }
        if (asked(activity, permission)) {
            return Result.NEVER;
        }
        // The caller asks next, so a later refusal without rationale reads as NEVER.
        remember(activity, permission);
        return Result.REQUEST;
    }

    private static void remember(Context context, String permission) {
        context.getSharedPreferences("permissions", Context.MODE_PRIVATE).edit().putBoolean(permission, true).apply();
    }

    private static boolean asked(Context context, String permission) {
        return context.getSharedPreferences("permissions", Context.MODE_PRIVATE).getBoolean(permission, false);
    }

    private static boolean isDeclared(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
