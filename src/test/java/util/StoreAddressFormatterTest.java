package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreOpenStatus;
import com.syrafen.privaria.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import geo.SphericalMath;
import stores.StoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class StoreAddressFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void missingAddressPartsAreLeftOut() {
        assertEquals("Wichita, KS 67207", StoreAddressFormatter.format(context, "Wichita", "KS", "67207"));
        assertEquals("Wichita, 67207", StoreAddressFormatter.format(context, "Wichita", null, "67207"));
        assertEquals("KS", StoreAddressFormatter.format(context, " ", "KS", null));
    }

    @Test
    public void openingStates() {
        assertEquals("Temporarily closed", StoreAddressFormatter.formatOpenStatus(context, status(StoreOpenStatus.TEMPORARILY_CLOSED)));
        assertEquals("Unavailable", StoreAddressFormatter.formatOpenStatus(context, null));
        assertTrue(StoreAddressFormatter.isOpen(store(StoreOpenStatus.OPEN_OA_NOT_ACCEPTED)));
        assertFalse(StoreAddressFormatter.isOpen(store(StoreOpenStatus.CLOSED)));
    }

    @Test
    public void aStoreIsNearbyWithinTheConfiguredDistance() throws Exception {
        Store store = new Store.Builder().withLatitude(37.6781).withLongitude(-97.2452).build();
        AppConfig config = new AppConfig(Collections.singletonMap("maxStoreDistance", 2));
        assertTrue(StoreAddressFormatter.isStoreNearby(StoreTestSupport.location(37.69, -97.26), store, config));
        assertFalse(StoreAddressFormatter.isStoreNearby(StoreTestSupport.location(37.75, -97.34), store, config));
    }

    @Test
    public void sphericalDistanceAndOffsetAgree() {
        LatLng wichita = new LatLng(37.6872, -97.3301);
        // a degree of latitude is pi * R / 180
        assertEquals(111_195, SphericalMath.distanceBetween(new LatLng(0, 0), new LatLng(1, 0)), 1);
        LatLng east = SphericalMath.offset(wichita, 1000, 90);
        assertEquals(1000, SphericalMath.distanceBetween(wichita, east), 0.5);
        assertEquals(wichita.latitude, east.latitude, 0.001);
    }

    private static StoreOpenStatus status(String state) {
        StoreOpenStatus status = new StoreOpenStatus();
        set(StoreOpenStatus.class, status, "state", state);
        return status;
    }

    private static Store store(String state) {
        Store store = new Store.Builder().build();
        set(Store.class, store, "openStatus", status(state));
        return store;
    }

    private static void set(Class<?> type, Object target, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
