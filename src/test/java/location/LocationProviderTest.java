package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import stores.StoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationProvider provider = new LocationProvider(context);
    private final List<Object> answers = new ArrayList<>();
    private final LocationProvider.Callback callback = new LocationProvider.Callback() {
        @Override
        public void onLocation(Location location) {
            answers.add(location);
        }

        @Override
        public void onError(Exception exception) {
            answers.add(exception);
        }
    };

    private ShadowLocationManager locationManager() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager shadow = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return shadow;
    }

    @Test
    public void theDevicesFixIsTheLocationAndAMockOneReplacesIt() throws Exception {
        locationManager().simulateLocation(StoreTestSupport.location(37.69, -97.34));
        provider.requestLocation(callback);
        StoreTestSupport.await(() -> answers.size() == 1);
        assertEquals(37.69, ((Location) answers.get(0)).getLatitude(), 1e-9);

        provider.setMockLocation(StoreTestSupport.location(39.05, -95.68));
        provider.requestLocation(callback);
        StoreTestSupport.await(() -> answers.size() == 2);
        assertEquals(39.05, ((Location) answers.get(1)).getLatitude(), 1e-9);
    }

    @Test
    public void withoutAFixItWaitsForTheNextOne() throws Exception {
        ShadowLocationManager shadow = locationManager();
        provider.requestLocation(callback);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());

        shadow.simulateLocation(StoreTestSupport.location(37.70, -97.30));
        StoreTestSupport.await(() -> answers.size() == 1);
        assertEquals(37.70, ((Location) answers.get(0)).getLatitude(), 1e-9);
    }

    @Test
    public void withoutPermissionThereIsNoLocation() throws Exception {
        provider.requestLocation(callback);
        StoreTestSupport.await(() -> answers.size() == 1);
        assertTrue(answers.get(0) instanceof SecurityException);
    }
}
