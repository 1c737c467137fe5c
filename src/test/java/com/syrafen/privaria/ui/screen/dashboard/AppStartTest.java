package com.syrafen.privaria.ui.screen.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.privaria.bff.mobile.client.model.Offer;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.acceptgiftdispatcher.AcceptGiftDispatcherActivity;
import com.syrafen.privaria.ui.screen.fooddetail.combos.SelectComboActivity;
import com.syrafen.privaria.ui.screen.maintenance.MaintenanceModeActivity;
import com.syrafen.privaria.ui.screen.splash.SplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import da.DashboardTestKit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static DashboardTestKit backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new DashboardTestKit();
        backend.answer("/config/android", 200, "{\"maintenanceModeUrl\":\"" + backend.server.url("/maintenance") + "\"}");
        backend.answer("/versions/check", 200, "{\"updateAvailable\":true,\"updateRequired\":true}");
        // What the stand-in answers a guest.
        backend.answer("/orderRestorations/current", 401, "{\"errors\":[{\"code\":\"unauthorized\"}]}");
        backend.answer("/menus/national", 200, DashboardTestKit.data("menu.json"));
        backend.answer("/discounts/active", 200, DashboardTestKit.data("discounts.json"));
        backend.answer("/offers/public", 200, DashboardTestKit.data("offers.json"));
        System.setProperty("privaria.bffUrl", backend.server.url("/").toString());
    }

    @Before
    public void noMaintenance() {
        backend.answer("/maintenance", 200, "{\"enabled\":false}");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        System.clearProperty("privaria.bffUrl");
        backend.server.shutdown();
    }

    private static void pass(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static Intent nextStarted(Activity from) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            pass(20);
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    private static ActivityController<DashboardActivity> home() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DashboardActivity.class, next).setup();
    }

    private static int showing(String title) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && title.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theSplashHandsOverToHomeWhichShowsTheMenuAndTheRequiredUpdate() throws Exception {
        ActivityController<DashboardActivity> controller = home();
        DashboardActivity home = controller.get();
        ViewGroup categories = home.findViewById(R.id.home_categories);
        ViewGroup offers = home.findViewById(R.id.home_offers);
        for (int i = 0; i < 100 && (categories.getChildCount() == 0 || offers.getChildCount() == 0); i++) {
            pass(20);
        }
        assertEquals("Burgers & Dogs", ((TextView) categories.getChildAt(0)).getText().toString());
        // A guest is no refused session: home does not send them to sign in.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Happy Hour's offer lets the user choose the drink: its row opens the combo chooser with it.
        assertTrue(offers.getChildAt(0) instanceof Button);
        offers.getChildAt(0).performClick();
        Intent combo = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectComboActivity.class.getName(), combo.getComponent().getClassName());
        assertEquals("ofr-1001", ((Offer) combo.getParcelableExtra("EXTRA_OFFER")).getId());

        // The required update shows once, however often the user comes back, and its button
        // opens the store and leaves it up.
        String update = home.getString(R.string.activity_dashboard_force_update_title);
        controller.pause().stop().restart().start().resume();
        assertEquals(1, showing(update));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.syrafen.privaria",
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(1, showing(update));
    }

    @Test
    public void theOrderButtonOpensTheDrawerWhichFindsTheNearestStore() throws Exception {
        backend.answer("/location/stores", 200, DashboardTestKit.data("stores.json"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.68);
        here.setLongitude(-97.25);
        here.setTime(1000);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        DashboardActivity home = home().get();
        home.findViewById(R.id.onboarding_reveal_button).performClick();
        pass(1500);
        home.findViewById(R.id.dashboard_order_button).performClick();
        TextView nearest = home.findViewById(R.id.order_drawer_nearest_store);
        DrawerLayout drawers = home.findViewById(R.id.dashboard_drawer_layout);
        for (int i = 0; i < 150 && !nearest.getText().toString().startsWith("Order from East Kellogg"); i++) {
            // This host draws no frames; each frame's draw is what moves a drawer's slide on.
            drawers.computeScroll();
            pass(20);
        }
        assertTrue(nearest.getText().toString(), nearest.getText().toString().startsWith("Order from East Kellogg"));
    }

    @Test
    public void theOrderButtonFollowsOrderAheadAsTheMaintenanceCheckFindsItOnEachReturn() throws Exception {
        ActivityController<DashboardActivity> controller = home();
        View orderButton = controller.get().findViewById(R.id.dashboard_order_button);
        // What the process lifecycle tells the maintenance check on each return to the foreground.
        Runnable foreground = () -> ((App) RuntimeEnvironment.getApplication()).getAppComponent().getForegroundObserver()
                .onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START);

        backend.answer("/maintenance", 200, "{\"enabled\":true,\"type\":\"oa_disabled\"}");
        controller.pause().stop().restart().start().resume();
        foreground.run();
        for (int i = 0; i < 100 && orderButton.isEnabled(); i++) {
            pass(20);
        }
        assertFalse(orderButton.isEnabled());

        backend.answer("/maintenance", 200, "{\"enabled\":false}");
        controller.pause().stop().restart().start().resume();
        foreground.run();
        for (int i = 0; i < 100 && !orderButton.isEnabled(); i++) {
            pass(20);
        }
        assertTrue(orderButton.isEnabled());
    }

    @Test
    public void aPromoLinkOpensHomeWhichChecksTheCodeAndGiftLinksStayWithTheGiftDispatcher() throws Exception {
        backend.answer("/promoCodes/validate", 401, "{\"errors\":[{\"code\":\"unauthorized\"}]}");
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sonic://promo/SPRING"));
        assertEquals(DashboardActivity.class.getName(), packages.resolveActivity(link, 0).activityInfo.name);
        assertEquals(AcceptGiftDispatcherActivity.class.getName(), packages.resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("sonic://gift/g-1")), 0).activityInfo.name);

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, link).setup().get();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            pass(20);
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(home.getString(R.string.promo_code_logged_out_dialog_message), message.getText().toString());
    }

    @Test
    public void homeSaysSoWhileTheDeviceIsOffline() throws Exception {
        DashboardActivity home = home().get();
        TextView notice = home.findViewById(R.id.dashboard_notification_quote_text);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        pass(1000);
        assertEquals(home.getString(R.string.activity_dashboard_offline_notification), notice.getText().toString());

        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pass(1000);
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void maintenanceReportedOnStartOpensTheMaintenanceScreenUntilItEnds() throws Exception {
        backend.answer("/maintenance", 200, "{\"enabled\":true,\"type\":\"full_disabled\",\"title\":\"Back soon\",\"message\":\"Tune-up\"}");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent opened = null;
        for (int i = 0; i < 250 && opened == null; i++) {
            pass(20);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && MaintenanceModeActivity.class.getName().equals(started.getComponent().getClassName())) {
                opened = started;
            }
        }
        MaintenanceModeActivity screen = Robolectric.buildActivity(MaintenanceModeActivity.class, opened).setup().get();
        assertEquals("Back soon", ((TextView) screen.findViewById(R.id.maintenance_mode_title)).getText().toString());

        app.sendBroadcast(new Intent("finishActivity"));
        pass(100);
        assertTrue(screen.isFinishing());
    }
}
