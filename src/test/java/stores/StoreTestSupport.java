/*
 * Helpers for Robolectric store tests. locateDevice grants fine-location permission, enables the
 * GPS provider and gives it a last known fix built by location. layout measures and places a view
 * at a fixed 1080 by 1920 pixels.
 */
package stores;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Helpers of the store tests: the device's position, and laying out lists.
 */
public final class StoreTestSupport {
    private StoreTestSupport() {
    }

    /** The device's last known position, with the location permission granted. */
    public static void locateDevice(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix's provider string "gps" is the value of GPS_PROVIDER, so the fix matches the
        // provider it is stored under.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lat, lng));
    }

    public static Location location(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public static void layout(View view) {
        // Both dimensions are EXACTLY, so the root view takes the full portrait size whatever its
        // own layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The bounds match the measured size, so child views are placed within the space they were
        // measured for.
        view.layout(0, 0, 1080, 1920);
    }
}
