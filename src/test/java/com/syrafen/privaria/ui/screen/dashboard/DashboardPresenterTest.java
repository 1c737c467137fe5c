/*
 * Drives DashboardPresenter directly under Robolectric, built from working collaborators on a
 * backend that each test gets new and that stop() shuts down. The presenter is attached to a
 * RecordingView in the constructor; view calls are read back as strings such as
 * updateOrderCount[7], in order, from view.calls. Each test calls one presenter entry point,
 * sometimes changes the backend reply and calls it again, and asserts the exact or contained
 * recorded calls.
 */
package com.syrafen.privaria.ui.screen.dashboard;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.privaria.bff.mobile.client.model.VersionCheckResult;
import com.privaria.bff.mobile.client.service.APIService;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.app.AppPreferences;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.testing.RecordingView;
import com.syrafen.privaria.testing.StubMenu;
import com.syrafen.privaria.ui.screen.promocode.PromoCodePresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.Analytics;
import auth.AuthManager;
import da.DashboardView;
import b9.OrderTracker;
import fa.MenuRepository;
import location.LocationProvider;
import m8.StoreSettings;
import settings.DebugPreferences;
import nc.VersionStatus;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so every test gets its own backend and services
     * built on it.
     */
    private final FakeBackend backend = new FakeBackend();
    private final RecordingView<DashboardView> view = new RecordingView<>(DashboardView.class);
    private final BffService service = backend.service();
    private final VersionStatus versionStatus = new VersionStatus();
    private final AuthManager authManager = new AuthManager(app, new pa.SessionManager(app), service);
    private final MenuRepository menus = new MenuRepository(service, new AppPreferences(app), new DebugPreferences(app));
    /**
     * PromoCodePresenter gets its own Retrofit APIService on the privaria.bffUrl base with Gson
     * conversion rather than the service above; promo tests still reach the backend's
     * promoCodes/validate route.
     */
    private final DashboardPresenter presenter = new DashboardPresenter(app, service, versionStatus,
            menus, new LocationProvider(app), authManager, new StoreSettings(app), new Analytics(), new PromoCodePresenter(
            new Retrofit.Builder().baseUrl(System.getProperty("privaria.bffUrl")).addConverterFactory(GsonConverterFactory.create())
                    .build().create(APIService.class), null, null));

    /**
     * The first test's exact match against one recorded call shows that attaching records no view
     * calls itself.
     */
    public DashboardPresenterTest() throws Exception {
        presenter.attach(view.view);
    }

    @After
    public void stop() throws Exception {
        backend.shutdown();
    }

    /**
     * Parses only the fields given; Gson leaves absent fields at their defaults, so the first
     * test's result has updateAvailable set and updateRequired absent.
     */
    private static VersionCheckResult version(String json) {
        return new com.google.gson.Gson().fromJson(json, VersionCheckResult.class);
    }

    @Test
    public void anOfferedUpdateShowsOnce() {
        versionStatus.setResult(version("{\"updateAvailable\":true}"));
        presenter.onShownScreen();
        presenter.onShownScreen();
        assertEquals("[showNewVersionDialog[]]", view.calls.toString());
    }

    @Test
    public void theOrderButtonFollowsTheCurrentOrderEachTimeHomeStarts() throws Exception {
        OrderTracker.OrderLifecycle lifecycle = new OrderTracker.OrderLifecycle(new OrderTracker(), service);
        // A LifecycleOwner the test moves by hand; setting it to STARTED plays home starting,
        // which makes the order lifecycle ask for the current order.
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        lifecycle.register(owner);
        presenter.setOrderLifecycle(lifecycle);

        // A visit with visitLocator 7 must show the order button and then set the count to 7, in
        // that order.
        backend.on("GET orderRestorations/current", "{\"visit\":{\"visitId\":\"v1\",\"status\":\"INITIATED\",\"visitLocator\":7}}");
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.STARTED);
        await(() -> view.calls.contains("updateOrderCount[7]"));
        assertEquals("[showOrderButton[], updateOrderCount[7]]", view.calls.toString());

        view.calls.clear();
        backend.on("GET orderRestorations/current", "{}");
        // After clearing, an empty restoration reply and onActivityFinished must record only
        // setOrderButtonMode[0].
        presenter.onActivityFinished();
        await(() -> !view.calls.isEmpty());
        assertEquals("[setOrderButtonMode[0]]", view.calls.toString());
    }

    @Test
    public void orderingAsksForTheLocationFirstAndOrderAheadOffDisablesTheButton() {
        // Without location permission ordering asks for location; once granted, the same call
        // toggles the order drawer instead.
        presenter.onOrderTapped(true);
        assertTrue(view.calls.contains("openLocationPrompt[]"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        presenter.onOrderTapped(true);
        assertTrue(view.calls.contains("toggleOrderDrawer[false]"));

        // With order ahead switched off on the auth manager, a loaded treatment must disable the
        // order button.
        authManager.setOaDisabled(true);
        presenter.onTreatmentLoaded();
        assertTrue(view.calls.contains("setOrderButtonEnabled[false]"));
    }

    @Test
    public void promoLinksReportWhyACodeIsRefused() throws Exception {
        // A 400 with promoCodeExpired maps to the expired message.
        backend.on("POST promoCodes/validate", 400, "{\"errors\":[{\"code\":\"promoCodeExpired\"}]}");
        presenter.handleDeepLink(Uri.parse("sonic://promo/SPRING"), null, null);
        await(() -> view.called("showPromoCodeExpired"));
        assertTrue(view.calls.contains("showPromoCodeExpired[]"));

        // A 403 with an empty body must count as logged out, passing the link on, and must not be
        // reported as an invalid code.
        backend.on("POST promoCodes/validate", 403, "{}");
        Uri link = Uri.parse("sonic://promo/SPRING");
        presenter.handleDeepLink(link, null, null);
        await(() -> view.called("showPromoLoggedOut"));
        assertTrue(view.calls.contains("showPromoLoggedOut[" + link + "]"));
        assertFalse(view.called("showPromoCodeInvalid"));
    }

    @Test
    public void anOrderLinkOpensItsItemWithTheModifiersTheMenuKnows() throws Exception {
        backend.on("GET menus/4127", StubMenu.data("menu.json"));
        // The third argument is the store id, so the menu is fetched from menus/4127. The recorded
        // customization keeps both requested modifiers, 7102 and 9999, before the view model
        // filters them.
        presenter.handleDeepLink(Uri.parse("sonic://order?item=2001&category=110&modifiers=7102,9999"), null, "4127");
        await(() -> view.called("setCustomization"));
        assertTrue(view.calls.get(0).equals("setOrderLoading[true]"));
        assertTrue(view.calls.get(1).startsWith("setCustomization[2001, 110, null, [7102, 9999], {"));

        DashboardViewModel model = new DashboardViewModel(menus);
        // The view model checks the modifiers against the menu's maps: 7102 is in menu.json and
        // 9999 is not, so only [7102] remains on the order.
        model.updateCustomization("2001", "110", null, new String[]{"7102", "9999"},
                menus.getMenu().getFoodModifierMap(), menus.getMenu().getFoodModifierGroupMap());
        DashboardViewModel.OrderInfo order = (DashboardViewModel.OrderInfo)
                ((m9.OrderState.Success) model.getOrderState().getValue()).getData();
        assertEquals("Classic Cheeseburger", order.getItem().getName());
        assertEquals("[7102]", java.util.Arrays.toString(order.getModifiers()));

        // Item 9999 is not on the menu, so the order state becomes an Error instead of a Success.
        model.updateCustomization("9999", null, null, new String[0], null, null);
        assertTrue(model.getOrderState().getValue() instanceof m9.OrderState.Error);
    }
}
