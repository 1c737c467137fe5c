/*
 * Answers each requestLocation through Callback, choosing in order: a copy of the mock, a
 * permission error, the newest cached fix over enabled providers, an error when no provider is
 * enabled, or a live fix raced against a timeout. Every answer is posted to or delivered on the
 * main looper, so it arrives later even when known at once. The mock is loaded from
 * DebugPreferences at construction and afterwards only changed by setMockLocation.
 */
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;
import javax.inject.Singleton;

import settings.DebugPreferences;
import util.LocationPermissionHelper;

/**
 * The device's current location, from the platform's location service: the newest last-known fix,
 * else the first fix to arrive within 15 seconds. A mock location (debug screen, kept across
 * restarts) replaces the device's. Answers come on the main thread.
 */
@Singleton
public class LocationProvider {
    public interface Callback {
        void onLocation(Location location);

        void onError(Exception exception);
    }

    /**
     * Milliseconds awaitFix waits for a live fix before answering with a TimeoutException.
     */
    static final long TIMEOUT_MS = 15000;

    private final Context context;
    /**
     * Posts every immediate answer and the timeout onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Location mockLocation;

    @Inject
    public LocationProvider(Context context) {
        // The singleton keeps the application context rather than the one passed in, so it holds
        // on to no screen.
        this.context = context.getApplicationContext();
        this.mockLocation = new DebugPreferences(this.context).getLocation();
    }

    /** Null goes back to the device's location. */
    public void setMockLocation(Location location) {
        mockLocation = location;
    }

    public void requestLocation(Callback callback) {
        if (mockLocation != null) {
            // A copy is handed out, so a caller that edits it leaves the mock unchanged.
            Location location = new Location(mockLocation);
            handler.post(() -> callback.onLocation(location));
            return;
        }
        if (!LocationPermissionHelper.INSTANCE.isGranted(context)) {
            handler.post(() -> callback.onError(new SecurityException("location permission not granted")));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            List<String> providers = manager.getProviders(true);
            Location best = null;
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                // Only a strictly newer time replaces the best fix; with gps at 1000 ms and
                // network at 2000 ms the network fix wins, and on a tie the provider listed first
                // stays.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                Location found = best;
                handler.post(() -> callback.onLocation(found));
                return;
            }
            // Enabled providers with no cached fix fall through to a live request; only an empty
            // list means nothing can produce one.
            if (providers.isEmpty()) {
                handler.post(() -> callback.onError(new IllegalStateException("location service is off")));
                return;
            }
            awaitFix(manager, providers, callback);
        } catch (SecurityException e) {
            handler.post(() -> callback.onError(e));
        }
    }

    /** The first fix from any enabled provider, or a timeout. */
    @SuppressWarnings("MissingPermission")
    private void awaitFix(LocationManager manager, List<String> providers, Callback callback) {
        // A one-element array lets both the listener and the timeout set the flag; whichever runs
        // first answers and the other does nothing, and both run on the main looper so they never
        // overlap.
        final boolean[] done = {false};
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (!done[0]) {
                    done[0] = true;
                    // One call unregisters the listener from every provider it was registered
                    // with.
                    manager.removeUpdates(this);
                    callback.onLocation(location);
                }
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
        };
        for (String provider : providers) {
            // Zero time and zero distance ask for each fix as soon as it comes; the same listener
            // is registered once per provider.
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
        }
        // After a fix this still runs at the deadline, but the flag turns it into a no-op.
        handler.postDelayed(() -> {
            if (!done[0]) {
                done[0] = true;
                manager.removeUpdates(listener);
                callback.onError(new TimeoutException("no location fix"));
            }
        }, TIMEOUT_MS);
    }
}
