package com.syrafen.privaria.ui.screen.dashboard;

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
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.app.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.Analytics;
import auth.AuthManager;
import b9.OrderTracker;
import da.DashboardTestKit;
import fa.MenuRepository;
import location.LocationProvider;
import m8.StoreSettings;
import settings.DebugPreferences;
import nc.VersionStatus;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DashboardTestKit kit = new DashboardTestKit();
    private final BffService service = kit.service();
    private final VersionStatus versionStatus = new VersionStatus();
    private final AuthManager authManager = new AuthManager(app, new pa.SessionManager(app), service);
    private final MenuRepository menus = new MenuRepository(service, new AppPreferences(app), new DebugPreferences(app));
    private final DashboardPresenter presenter = new DashboardPresenter(app, service, versionStatus,
            menus, new LocationProvider(app), authManager, new StoreSettings(app), new Analytics());

    public DashboardPresenterTest() throws Exception {
        presenter.attach(kit.view);
    }

    @After
    public void stop() throws Exception {
        kit.server.shutdown();
    }

    private static VersionCheckResult version(String json) {
        return new com.google.gson.Gson().fromJson(json, VersionCheckResult.class);
    }

    @Test
    public void aRequiredUpdateAndAnOfferedOneEachShowOnce() {
        versionStatus.setResult(version("{\"updateAvailable\":true,\"updateRequired\":true}"));
        presenter.onShownScreen();
        presenter.onShownScreen();
        assertEquals("[showForceUpdate[]]", kit.calls.toString());

        kit.calls.clear();
        versionStatus.setResult(version("{\"updateAvailable\":true}"));
        presenter.onShownScreen();
        presenter.onShownScreen();
        assertEquals("[showNewVersionDialog[]]", kit.calls.toString());
    }

    @Test
    public void theOrderButtonFollowsTheCurrentOrderEachTimeHomeStarts() throws Exception {
        OrderTracker.OrderLifecycle lifecycle = new OrderTracker.OrderLifecycle(new OrderTracker(), service);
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

        kit.answer("/orderRestorations/current", 200, "{\"visit\":{\"visitId\":\"v1\",\"status\":\"INITIATED\",\"visitLocator\":7}}");
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.STARTED);
        DashboardTestKit.await(() -> kit.called("updateOrderCount[7]"));
        assertEquals("[showOrderButton[], updateOrderCount[7]]", kit.calls.toString());

        kit.calls.clear();
        kit.answer("/orderRestorations/current", 200, "{}");
        presenter.onActivityFinished();
        DashboardTestKit.await(() -> !kit.calls.isEmpty());
        assertEquals("[setOrderButtonMode[0]]", kit.calls.toString());
    }

    @Test
    public void orderingAsksForTheLocationFirstAndOrderAheadOffDisablesTheButton() {
        presenter.onOrderTapped(true);
        assertTrue(kit.called("openLocationPrompt[]"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        presenter.onOrderTapped(true);
        assertTrue(kit.called("toggleOrderDrawer[false]"));

        authManager.setOaDisabled(true);
        presenter.onTreatmentLoaded();
        assertTrue(kit.called("setOrderButtonEnabled[false]"));
    }

    @Test
    public void promoLinksReportWhyACodeIsRefused() throws Exception {
        kit.answer("/promoCodes/validate", 400, "{\"errors\":[{\"code\":\"promoCodeExpired\"}]}");
        presenter.handleDeepLink(Uri.parse("sonic://promo/SPRING"), null, null);
        DashboardTestKit.await(() -> kit.calledName("showPromoCodeExpired"));
        assertTrue(kit.called("showPromoCodeExpired[]"));

        kit.answer("/promoCodes/validate", 403, "{}");
        Uri link = Uri.parse("sonic://promo/SPRING");
        presenter.handleDeepLink(link, null, null);
        DashboardTestKit.await(() -> kit.calledName("showPromoLoggedOut"));
        assertTrue(kit.called("showPromoLoggedOut[" + link + "]"));
        assertFalse(kit.calledName("showPromoCodeInvalid"));
    }

    @Test
    public void anOrderLinkOpensItsItemWithTheModifiersTheMenuKnows() throws Exception {
        kit.answer("/menus/4127", 200, DashboardTestKit.data("menu.json"));
        presenter.handleDeepLink(Uri.parse("sonic://order?item=2001&category=110&modifiers=7102,9999"), null, "4127");
        DashboardTestKit.await(() -> kit.calledName("setCustomization"));
        assertTrue(kit.calls.get(0).equals("setOrderLoading[true]"));
        assertTrue(kit.calls.get(1).startsWith("setCustomization[2001, 110, null, [7102, 9999], {"));

        DashboardViewModel model = new DashboardViewModel(menus);
        model.updateCustomization("2001", "110", null, new String[]{"7102", "9999"},
                menus.getMenu().getFoodModifierMap(), menus.getMenu().getFoodModifierGroupMap());
        DashboardViewModel.OrderInfo order = (DashboardViewModel.OrderInfo)
                ((m9.OrderState.Success) model.getOrderState().getValue()).getData();
        assertEquals("Classic Cheeseburger", order.getItem().getName());
        assertEquals("[7102]", java.util.Arrays.toString(order.getModifiers()));

        model.updateCustomization("9999", null, null, new String[0], null, null);
        assertTrue(model.getOrderState().getValue() instanceof m9.OrderState.Error);
    }
}
