/*
 * Tests the two drawer presenters, the order drawer and the profile drawer, each built in the test
 * with a backend made for that test and attached to a RecordingView. The test clicks views in the
 * presenter's own getView() root and checks text, visibility and enabled state together with
 * recorded view calls. StoreSettings, AuthManager and NotificationTracker are fields shared with
 * the presenters, so the test can change them before or between clicks and read back what the
 * presenters store.
 */
package com.syrafen.privaria.ui.screen.dashboard;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocalGeofencingClient;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.testing.RecordingView;
import com.syrafen.privaria.testing.StubMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.Analytics;
import auth.AuthManager;
import da.DashboardView;
import ka.OrderDrawerPresenter;
import geo.StoreGeofenceRegistrar;
import location.LocationProvider;
import m8.StoreSettings;
import notifications.NotificationTracker;
import sa.ProfilePresenter;

@RunWith(RobolectricTestRunner.class)
public class DrawersPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FakeBackend backend = new FakeBackend();
    private final RecordingView<DashboardView> view = new RecordingView<>(DashboardView.class);
    private final BffService service = backend.service();
    /**
     * Shared with the presenters so the test can read what they save, such as the last pickup
     * store id and the stored value card count.
     */
    private final StoreSettings storeSettings = new StoreSettings(app);
    private final AuthManager authManager = new AuthManager(app, new pa.SessionManager(app), service);
    /**
     * Passed to ProfilePresenter; the rewards check flips its prompt-shown flag mid-test.
     */
    private final NotificationTracker tracker = new NotificationTracker(app);

    public DrawersPresenterTest() throws Exception {
    }

    @After
    public void stop() throws Exception {
        backend.shutdown();
    }

    private static String text(View root, int id) {
        // Casts the view to TextView, so id must name a text view in root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theNearestStoreTakingOrdersAheadNowBecomesThePickupStoreWatchedByItsGeofenceAndOpensCheckout() throws Exception {
        // Grants location and simulates one GPS fix, giving the order drawer a position for the
        // store lookup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.68);
        here.setLongitude(-97.25);
        here.setTime(1000);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        // The nearest store takes orders ahead from 06:30: before then the next one is offered.
        String beforeHours = StubMenu.data("stores.json").replaceFirst("\"OPEN_OA_ACCEPTED_ENABLED\"", "\"OPEN_OA_ACCEPTED_DISABLED_MORNING\"");
        backend.on("GET location/stores", beforeHours);

        OrderDrawerPresenter drawer = new OrderDrawerPresenter(app, service, new LocationProvider(app), storeSettings,
                authManager, new Analytics(), new StoreGeofenceRegistrar(app));
        drawer.attach(view.view);
        View root = drawer.getView();
        // Checkout stays disabled until a pickup store has been chosen.
        assertFalse(root.findViewById(R.id.order_drawer_checkout).isEnabled());
        drawer.openDrawer();
        await(() -> text(root, R.id.order_drawer_nearest_store).startsWith("Order from West Central"));
        // The first request the backend recorded must be the store lookup, asking with
        // orderAheadAccepted=true.
        assertEquals("true", backend.requests.get(0).getRequestUrl().queryParameter("orderAheadAccepted"));

        // Clicking the offered store must save 4133 as the pickup store. The assertion expects
        // deliver to return 1 for an enter transition under that same id, and the click must open
        // the store map dialog and enable checkout.
        root.findViewById(R.id.order_drawer_nearest_store).performClick();
        assertEquals("4133", storeSettings.getLastPickupStoreId());
        assertEquals(1, LocalGeofencingClient.get(app).deliver("4133", Geofence.GEOFENCE_TRANSITION_ENTER, here));
        assertTrue(view.called("showStoreMapDialog"));
        assertTrue(root.findViewById(R.id.order_drawer_checkout).isEnabled());
        root.findViewById(R.id.order_drawer_checkout).performClick();
        assertTrue(view.calls.contains("openOrderCheckout[]"));
        root.findViewById(R.id.order_drawer_promo_code).performClick();
        assertTrue(view.calls.contains("openPromoCode[]"));
        root.findViewById(R.id.order_drawer_history).performClick();
        assertTrue(view.calls.contains("openOrderHistory[]"));

        // Traced on a status ending in _CLOSING_SOON: the first replace removes that suffix and
        // leaves OPEN_OA_ACCEPTED_ENABLED, which the quoted second replace turns into CLOSED. With
        // the first store already set to open in the morning, no store takes orders now, so the
        // drawer shows the no-store text and disables the row.
        backend.on("GET location/stores", beforeHours.replace("_CLOSING_SOON", "").replace("\"OPEN_OA_ACCEPTED_ENABLED\"", "\"CLOSED\""));
        drawer.openDrawer();
        await(() -> text(root, R.id.order_drawer_nearest_store).equals(app.getString(R.string.order_drawer_no_store)));
        assertFalse(root.findViewById(R.id.order_drawer_nearest_store).isEnabled());
    }

    @Test
    public void orderAheadSwitchedOffByMaintenanceClosesTheDrawersOrderingAndSonicPayOffersTheStall() {
        // A saved pickup store plus order ahead switched off before attach: the drawer must show
        // closed, keep checkout disabled and hide paying at the stall.
        storeSettings.setLastPickup("4127", 37.68, -97.25);
        authManager.setOaDisabled(true);
        OrderDrawerPresenter drawer = new OrderDrawerPresenter(app, service, new LocationProvider(app), storeSettings,
                authManager, new Analytics(), new StoreGeofenceRegistrar(app));
        drawer.attach(view.view);
        View root = drawer.getView();
        assertEquals(app.getString(R.string.order_drawer_closed), text(root, R.id.order_drawer_status));
        assertFalse(root.findViewById(R.id.order_drawer_checkout).isEnabled());
        assertEquals(View.GONE, root.findViewById(R.id.order_drawer_pay_at_stall).getVisibility());

        // The home screen's flag for the Sonic Pay split "on" (or "on_with_svc" with gift cards).
        drawer.setOrderAheadEnabled(false);
        assertEquals(View.VISIBLE, root.findViewById(R.id.order_drawer_pay_at_stall).getVisibility());
        root.findViewById(R.id.order_drawer_pay_at_stall).performClick();
        assertTrue(view.calls.contains("openMobilePay[]"));
    }

    @Test
    public void theProfileDrawerShowsTheSignedInUserOrAWayToSignIn() throws Exception {
        // With a 403 for the profile the drawer must show the guest name and the sign-in row. The
        // wait needs the image call and at least one more call so the guest state has been set.
        backend.on("GET profiles/me", 403, "{}");
        ProfilePresenter profile = new ProfilePresenter(app, service, storeSettings, new Analytics(), tracker,
                ((App) app).getAppComponent().getAppConfig());
        profile.attach(view.view);
        View root = profile.getView();
        profile.start();
        await(() -> view.called("setProfileImage") && view.calls.size() > 1);
        assertEquals(app.getString(R.string.profile_guest), text(root, R.id.profile_name));
        assertEquals(View.VISIBLE, root.findViewById(R.id.profile_sign_in).getVisibility());
        root.findViewById(R.id.profile_sign_in).performClick();
        assertTrue(view.calls.contains("openWelcome[]"));

        // A profile that is not completed and has a picture, plus two stored value cards, so after
        // sign-in the card count must reach 2 and the complete-profile row must show.
        backend.on("GET profiles/me", "{\"givenName\":\"Ada\",\"familyName\":\"Lane\",\"isProfileCompleted\":false,"
                + "\"profilePictureUrl\":\"http://127.0.0.1/ada.png\"}");
        backend.on("GET wallets/me/storedValueCards", "{\"storedValueCards\":[{},{}]}");
        profile.onActivityResult(0, 3, null); // what the welcome screen the sign-in row opens answers once signed in
        await(() -> storeSettings.getStoredValueCardCount() == 2);
        assertTrue(view.calls.contains("refreshRewards[]"));
        assertEquals("Ada Lane", text(root, R.id.profile_name));
        assertEquals(View.GONE, root.findViewById(R.id.profile_sign_in).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.profile_complete).getVisibility());
        // The second argument recorded with the picture URL must be false for this profile.
        assertTrue(view.calls.contains("setProfileImage[http://127.0.0.1/ada.png, false]"));
        // The payment methods open with the config's switch for payment cards.
        root.findViewById(R.id.profile_payment).performClick();
        assertTrue(view.calls.contains("openPaymentMethods[true]"));

        // Notifications are off (the recording view says so): the rewards wait behind the push prompt, once.
        root.findViewById(R.id.profile_rewards).performClick();
        assertTrue(view.calls.contains("openPushPrompt[]"));
        assertFalse(view.called("openRewards"));
        tracker.setPromptShown(true);
        root.findViewById(R.id.profile_rewards).performClick();
        assertTrue(view.called("openRewards"));
    }

    @Test
    public void theStoresEntryAsksForTheLocationBeforeTheMap() {
        ProfilePresenter profile = new ProfilePresenter(app, service, storeSettings, new Analytics(), tracker,
                ((App) app).getAppComponent().getAppConfig());
        profile.attach(view.view);
        View root = profile.getView();
        // Only the last recorded call is checked: without location permission the stores row opens
        // location onboarding, and once permission is granted it opens the map.
        root.findViewById(R.id.profile_stores).performClick();
        assertEquals("openStoreLocationOnboarding[]", view.calls.get(view.calls.size() - 1));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        root.findViewById(R.id.profile_stores).performClick();
        assertEquals("openStoreLocationMap[]", view.calls.get(view.calls.size() - 1));
    }
}
