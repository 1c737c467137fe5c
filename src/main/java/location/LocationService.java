/*
 * Groups Tracker, which registers with the location manager for one screen: bind must come first
 * to obtain the manager, start registers once permission is present, and destroy unregisters it.
 */
package location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import util.LocationPermissionHelper;

import javax.inject.Inject;

/**
 * The device's location, through the platform's location manager.
 */
public final class LocationService {
    /**
     * No instances: the class only holds the nested type.
     */
    private LocationService() {
    }

    /**
     * Follows the location for one screen: bound to it, started once location is allowed, and
     * destroyed with it.
     */
    public static class Tracker implements LocationListener {
        private LocationManager manager;
        private Context context;
        private boolean tracking;

        @Inject
        public Tracker() {
        }

        public void bind(Activity activity) {
            context = activity.getApplicationContext();
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        /** Starts following the location; does nothing without the permission. */
        @SuppressLint("MissingPermission")
        public void start() {
            // Before bind, while already registered, or without permission, start returns at once,
            // so repeated calls register only once.
            if (manager == null || tracking || !LocationPermissionHelper.helper.hasLocationPermission(context)) {
                return;
            }
            // GPS when it is enabled, otherwise the network provider without checking whether that
            // one is enabled.
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // Updates come no more often than every 60 seconds and only after moving at least 100
            // metres, on the main looper.
            manager.requestLocationUpdates(provider, 60_000L, 100f, this, Looper.getMainLooper());
            tracking = true;
        }

        public void destroy() {
            // Before bind or after an earlier destroy only the flag is cleared, so start can
            // register again later.
            if (manager != null && tracking) {
                manager.removeUpdates(this);
            }
            tracking = false;
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
