package com.syrafen.privaria.ui.screen.dashboard;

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

import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.Analytics;
import auth.AuthManager;
import da.DashboardTestKit;
import ka.OrderDrawerPresenter;
import location.LocationProvider;
import m8.StoreSettings;
import notifications.NotificationTracker;
import sa.ProfilePresenter;

@RunWith(RobolectricTestRunner.class)
public class DrawersPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DashboardTestKit kit = new DashboardTestKit();
    private final BffService service = kit.service();
    private final StoreSettings storeSettings = new StoreSettings(app);
    private final AuthManager authManager = new AuthManager(app, new pa.SessionManager(app), service);
    private final NotificationTracker tracker = new NotificationTracker(app);

    public DrawersPresenterTest() throws Exception {
    }

    @After
    public void stop() throws Exception {
        kit.server.shutdown();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theNearestOrderAheadStoreBecomesThePickupStoreAndOpensCheckout() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.68);
        here.setLongitude(-97.25);
        here.setTime(1000);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        kit.answer("/location/stores", 200, DashboardTestKit.data("stores.json"));

        OrderDrawerPresenter drawer = new OrderDrawerPresenter(app, service, new LocationProvider(app), storeSettings,
                authManager, new Analytics());
        drawer.attach(kit.view);
        View root = drawer.getView();
        assertFalse(root.findViewById(R.id.order_drawer_checkout).isEnabled());
        drawer.openDrawer();
        DashboardTestKit.await(() -> text(root, R.id.order_drawer_nearest_store).startsWith("Order from East Kellogg"));
        assertEquals("true", kit.server.takeRequest().getRequestUrl().queryParameter("orderAheadAccepted"));

        root.findViewById(R.id.order_drawer_nearest_store).performClick();
        assertEquals("4127", storeSettings.getLastPickupStoreId());
        assertTrue(kit.calledName("showStoreMapDialog"));
        assertTrue(root.findViewById(R.id.order_drawer_checkout).isEnabled());
        root.findViewById(R.id.order_drawer_checkout).performClick();
        assertTrue(kit.called("openOrderCheckout[]"));
        root.findViewById(R.id.order_drawer_promo_code).performClick();
        assertTrue(kit.called("openPromoCode[]"));
        root.findViewById(R.id.order_drawer_history).performClick();
        assertTrue(kit.called("openOrderHistory[]"));
    }

    @Test
    public void orderAheadSwitchedOffByMaintenanceClosesTheDrawersOrderingAndSonicPayOffersTheStall() {
        storeSettings.setLastPickup("4127", 37.68, -97.25);
        authManager.setOaDisabled(true);
        OrderDrawerPresenter drawer = new OrderDrawerPresenter(app, service, new LocationProvider(app), storeSettings,
                authManager, new Analytics());
        drawer.attach(kit.view);
        View root = drawer.getView();
        assertEquals(app.getString(R.string.order_drawer_closed), text(root, R.id.order_drawer_status));
        assertFalse(root.findViewById(R.id.order_drawer_checkout).isEnabled());
        assertEquals(View.GONE, root.findViewById(R.id.order_drawer_pay_at_stall).getVisibility());

        // The home screen's flag for the Sonic Pay split "on" (or "on_with_svc" with gift cards).
        drawer.setOrderAheadEnabled(false);
        assertEquals(View.VISIBLE, root.findViewById(R.id.order_drawer_pay_at_stall).getVisibility());
        root.findViewById(R.id.order_drawer_pay_at_stall).performClick();
        assertTrue(kit.called("openMobilePay[]"));
    }

    @Test
    public void theProfileDrawerShowsTheSignedInUserOrAWayToSignIn() throws Exception {
        kit.answer("/profiles/me", 403, "{}");
        ProfilePresenter profile = new ProfilePresenter(app, service, storeSettings, new Analytics(), tracker,
                ((App) app).getAppComponent().getAppConfig());
        profile.attach(kit.view);
        View root = profile.getView();
        profile.start();
        DashboardTestKit.await(() -> kit.calledName("setProfileImage") && kit.calls.size() > 1);
        assertEquals(app.getString(R.string.profile_guest), text(root, R.id.profile_name));
        assertEquals(View.VISIBLE, root.findViewById(R.id.profile_sign_in).getVisibility());
        root.findViewById(R.id.profile_sign_in).performClick();
        assertTrue(kit.called("openWelcome[]"));

        kit.answer("/profiles/me", 200, "{\"givenName\":\"Ada\",\"familyName\":\"Lane\",\"isProfileCompleted\":false,"
                + "\"profilePictureUrl\":\"http://127.0.0.1/ada.png\"}");
        kit.answer("/wallets/me/storedValueCards", 200, "{\"storedValueCards\":[{},{}]}");
        profile.onActivityResult(21, -1, null);
        DashboardTestKit.await(() -> storeSettings.getStoredValueCardCount() == 2);
        assertEquals("Ada Lane", text(root, R.id.profile_name));
        assertEquals(View.GONE, root.findViewById(R.id.profile_sign_in).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.profile_complete).getVisibility());
        assertTrue(kit.called("setProfileImage[http://127.0.0.1/ada.png, false]"));
        // The payment methods open with the config's switch for payment cards.
        root.findViewById(R.id.profile_payment).performClick();
        assertTrue(kit.called("openPaymentMethods[true]"));

        // Notifications are off (the kit's view says so): the rewards wait behind the push prompt, once.
        root.findViewById(R.id.profile_rewards).performClick();
        assertTrue(kit.called("openPushPrompt[]"));
        assertFalse(kit.calledName("openRewards"));
        tracker.setPromptShown(true);
        root.findViewById(R.id.profile_rewards).performClick();
        assertTrue(kit.calledName("openRewards"));
    }

    @Test
    public void theStoresEntryAsksForTheLocationBeforeTheMap() {
        ProfilePresenter profile = new ProfilePresenter(app, service, storeSettings, new Analytics(), tracker,
                ((App) app).getAppComponent().getAppConfig());
        profile.attach(kit.view);
        View root = profile.getView();
        root.findViewById(R.id.profile_stores).performClick();
        assertEquals("openStoreLocationOnboarding[]", kit.calls.get(kit.calls.size() - 1));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        root.findViewById(R.id.profile_stores).performClick();
        assertEquals("openStoreLocationMap[]", kit.calls.get(kit.calls.size() - 1));
    }
}
