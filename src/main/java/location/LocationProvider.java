package location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import javax.inject.Inject;

/**
 * The device's location as the system last knew it, from whichever provider has the newest fix.
 */
public class LocationProvider {
    public interface Callback {
        void onLocation(Location location);

        void onError(Exception exception);
    }

    private final Context context;

    @Inject
    public LocationProvider(Context context) {
        this.context = context;
    }

    public void requestLocation(Callback callback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onError(new SecurityException("no location permission"));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest != null) {
            callback.onLocation(newest);
        } else {
            callback.onError(new IllegalStateException("no location known"));
        }
    }
}
