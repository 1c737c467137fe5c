/*
 * Runs VisitGeofenceIntentService on geofence intents shaped like Play services' and checks the
 * outcome through FakeBackend's recorded requests and the currentStoreId value in sessionPrefs. An
 * exit from the store of the current visit saves that store id and closes the visit. An exit from
 * another store stops after the visit lookup, and an entry neither saves nor calls. geofenceEvent
 * is also used by HeadStartGeofenceServiceTest.
 */
package com.syrafen.privaria.service;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.syrafen.privaria.testing.FakeBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VisitGeofenceIntentServiceTest {
    /**
     * A fresh FakeBackend per test, shut down afterwards so its server and URL property do not
     * carry into later tests.
     */
    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** A geofence event as Play services delivers it to the service's PendingIntent. */
    static Intent geofenceEvent(int transition, String storeId) {
        // One geofence whose request id is the store id, centred on the same point as the
        // triggering location below, with the same transition type as the event.
        Geofence geofence = new Geofence.Builder().setRequestId(storeId).setCircularRegion(37.6781, -97.2452, 400f)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build();
        // The geofence list extra carries each geofence as marshalled bytes, so it is written into
        // a Parcel and the raw bytes kept before the Parcel is recycled.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        parcel.recycle();
        Location location = new Location("gps");
        location.setLatitude(37.6781);
        location.setLongitude(-97.2452);
        // Transition, geofence list and triggering location go under the extra keys of Play
        // services' geofence events, so the service can read the intent as one.
        return new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
    }

    private String currentStoreId() {
        // Null when no store id has been written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE).getString("currentStoreId", null);
    }

    @Test
    public void leavingTheVisitedStoreEndsTheVisit() throws Exception {
        // The current visit is at store 4127, the store being left, so the service should close
        // it; closeVisit answers 204 with an empty body.
        backend.on("GET visits/me/current", "{\"visitId\":\"v1\",\"storeId\":4127,\"status\":\"CONFIRMED\",\"visitLocator\":12}")
                .on("POST visits/closeVisit", 204, "");

        Robolectric.buildIntentService(VisitGeofenceIntentService.class, geofenceEvent(Geofence.GEOFENCE_TRANSITION_EXIT, "4127"))
                .create().handleIntent();

        // The left store's id is saved in sessionPrefs; the close request may arrive after
        // handleIntent returns, so it is awaited.
        assertEquals("4127", currentStoreId());
        await(() -> backend.bodyOf("POST visits/closeVisit") != null);
    }

    @Test
    public void leavingAnotherStoreKeepsTheVisit() throws Exception {
        // The visit is at 4133 while the exit is from 4127, and no closeVisit route is set.
        backend.on("GET visits/me/current", "{\"visitId\":\"v1\",\"storeId\":4133,\"status\":\"CONFIRMED\"}");

        Robolectric.buildIntentService(VisitGeofenceIntentService.class, geofenceEvent(Geofence.GEOFENCE_TRANSITION_EXIT, "4127"))
                .create().handleIntent();

        // Waits for the visit lookup, then sleeps and idles the main looper so any later request
        // would be recorded; a count of one means only the lookup was sent.
        await(() -> !backend.requests.isEmpty());
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, backend.requests.size());
    }

    @Test
    public void enteringDoesNothing() {
        Robolectric.buildIntentService(VisitGeofenceIntentService.class, geofenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, "4127"))
                .create().handleIntent();

        // Entering leaves currentStoreId unset and sends nothing to the backend.
        assertNull(currentStoreId());
        assertTrue(backend.requests.isEmpty());
    }
}
