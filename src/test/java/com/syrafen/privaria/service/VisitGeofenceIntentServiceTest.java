package com.syrafen.privaria.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stores.StoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class VisitGeofenceIntentServiceTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("privaria.bffUrl", server.url("/mobile-bff/").toString());
        // The app asks for its remote config first; that request is answered and set aside.
        server.enqueue(new MockResponse().setResponseCode(404));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        server.takeRequest(20, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("privaria.bffUrl");
        server.shutdown();
    }

    /** A geofence event as Play services delivers it to the service's PendingIntent. */
    static Intent geofenceEvent(int transition, String storeId) {
        Geofence geofence = new Geofence.Builder().setRequestId(storeId).setCircularRegion(37.6781, -97.2452, 400f)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        parcel.recycle();
        Location location = new Location("gps");
        location.setLatitude(37.6781);
        location.setLongitude(-97.2452);
        return new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
    }

    private String currentStoreId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE).getString("currentStoreId", null);
    }

    @Test
    public void leavingTheVisitedStoreEndsTheVisit() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"visitId\":\"v1\",\"storeId\":4127,\"status\":\"CONFIRMED\",\"visitLocator\":12}"));
        server.enqueue(new MockResponse().setResponseCode(204));

        Robolectric.buildIntentService(VisitGeofenceIntentService.class, geofenceEvent(Geofence.GEOFENCE_TRANSITION_EXIT, "4127"))
                .create().handleIntent();

        assertEquals("4127", currentStoreId());
        assertEquals("/mobile-bff/visits/me/current", server.takeRequest(20, TimeUnit.SECONDS).getPath());
        StoreTestSupport.await(() -> server.getRequestCount() == 3);
        RecordedRequest end = server.takeRequest(20, TimeUnit.SECONDS);
        assertEquals("POST /mobile-bff/visits/closeVisit", end.getMethod() + " " + end.getPath());
    }

    @Test
    public void leavingAnotherStoreKeepsTheVisit() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"visitId\":\"v1\",\"storeId\":4133,\"status\":\"CONFIRMED\"}"));

        Robolectric.buildIntentService(VisitGeofenceIntentService.class, geofenceEvent(Geofence.GEOFENCE_TRANSITION_EXIT, "4127"))
                .create().handleIntent();

        server.takeRequest(20, TimeUnit.SECONDS);
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void enteringDoesNothing() {
        Robolectric.buildIntentService(VisitGeofenceIntentService.class, geofenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, "4127"))
                .create().handleIntent();

        assertNull(currentStoreId());
        assertEquals(1, server.getRequestCount());
    }
}
