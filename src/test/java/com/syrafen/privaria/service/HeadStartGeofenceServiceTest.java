/*
 * Runs HeadStartGeofenceService on geofence intents for store 4127, built by
 * VisitGeofenceIntentServiceTest.geofenceEvent, against a StandIn backend started fresh for each
 * test. It inspects the notification manager's shadow and the events preferences. Signed in, an
 * entry posts notification 4127, whose tap opens DashboardActivity. Signed out, an exit records
 * nothing, and an entry records visit_4127 without notifying.
 */
package com.syrafen.privaria.service;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The geofence StoreGeofenceRegistrar puts around the store chosen for an order ahead (its number as
 * the id) starts this service on entry; the backend stand-in finds the store near the position.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadStartGeofenceServiceTest {
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own backend and the
     * privaria.bffUrl property is cleared afterwards.
     */
    private StandIn standIn;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's NotificationManager, read to see what the service posted.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Builds the service around a geofence event for store 4127 and runs onHandleIntent on the
     * test thread; any follow-up work it schedules is awaited by the tests.
     */
    private void handle(int transition) {
        Robolectric.buildIntentService(HeadStartGeofenceService.class, VisitGeofenceIntentServiceTest.geofenceEvent(transition, "4127"))
                .create().handleIntent();
    }

    @Test
    public void enteringTheChosenStoreSignedInPostsTheHeadStartNotification() throws Exception {
        standIn.signInAsPat();
        handle(Geofence.GEOFENCE_TRANSITION_ENTER);

        // The notification id equals the store number, so this waits for this store's notification
        // while await keeps the main looper moving.
        await(() -> notifications.getNotification(4127) != null);
        Notification notification = notifications.getNotification(4127);
        assertEquals("Head Start", notification.extras.getString(Notification.EXTRA_TITLE));
        // The content intent's saved Intent shows which screen tapping the notification opens.
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void signedOutTheVisitIsKeptWithoutANotificationAndLeavingDoesNothing() throws Exception {
        SharedPreferences events = app.getSharedPreferences("events", Context.MODE_PRIVATE);
        // Handling an exit first shows that leaving writes nothing to the events preferences.
        handle(Geofence.GEOFENCE_TRANSITION_EXIT);
        assertTrue(events.getAll().isEmpty());

        handle(Geofence.GEOFENCE_TRANSITION_ENTER);
        // Waits for the visit entry, then sleeps and idles the main looper so any notification
        // posted after the write is counted before asserting there is none.
        await(() -> events.contains("visit_4127"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }
}
