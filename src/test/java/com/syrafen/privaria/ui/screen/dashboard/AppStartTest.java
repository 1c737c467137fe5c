/*
 * Starts the app under Robolectric against one backend shared by the whole class and follows it
 * from the splash screen to home and the screens home opens. startBackend registers the replies
 * all tests share, noMaintenance resets the maintenance reply before each test, and single tests
 * add routes or override that reply to steer the app. Most tests begin with home(), which lets the
 * splash finish, checks that it starts the dashboard and builds the dashboard from that same
 * intent. showing() counts open alert dialogs by title, so a test can tell one dialog from a
 * stacked second one.
 */
package com.syrafen.privaria.ui.screen.dashboard;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.testing.StubMenu;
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

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Static and created once, so a route one test registers, such as the store lookup, stays on
     * this same object for the tests that run after it unless it is registered again.
     */
    private static FakeBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new FakeBackend();
        // The maintenance URL is the privaria.bffUrl property followed by "maintenance", the same
        // path as the GET maintenance route that noMaintenance and several tests register.
        backend.on("GET config/android", "{\"maintenanceModeUrl\":\"" + System.getProperty("privaria.bffUrl") + "maintenance\"}");
        // Both flags are true, so the update is required; the first test's force-update dialog and
        // its single count depend on this reply.
        backend.on("POST versions/check", "{\"updateAvailable\":true,\"updateRequired\":true}");
        // What the stand-in answers a guest.
        backend.on("GET orderRestorations/current", 401, "{\"errors\":[{\"code\":\"unauthorized\"}]}");
        // The first category title and the offer id that the first test asserts come from these
        // JSON files.
        backend.on("GET menus/national", StubMenu.data("menu.json"));
        backend.on("GET discounts/active", StubMenu.data("discounts.json"));
        backend.on("GET offers/public", StubMenu.data("offers.json"));
    }

    @Before
    public void noMaintenance() {
        // Runs before every test, so a test that switches maintenance on does not leave it on for
        // the next; a test that wants maintenance registers its own reply after this one.
        backend.on("GET maintenance", "{\"enabled\":false}");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.shutdown();
    }

    /**
     * peekNextStartedActivity inside await leaves the intent queued, so getNextStartedActivity can
     * then take it. Building the dashboard from that intent means any extras the splash put on it
     * reach home.
     */
    private static ActivityController<DashboardActivity> home() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DashboardActivity.class, next).setup();
    }

    private static int showing(String title) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown list can still hold dialogs that have closed, so isShowing keeps the count
            // to open ones, and the title must match exactly.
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
        // The menu and offers arrive from the backend after setup, so the assertions below wait
        // until both containers hold at least one child.
        await(() -> categories.getChildCount() > 0 && offers.getChildCount() > 0);
        assertEquals("Burgers & Dogs", ((TextView) categories.getChildAt(0)).getText().toString());
        // A guest is no refused session: home does not send them to sign in.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Happy Hour's offer lets the user choose the drink: its row opens the combo chooser with it.
        assertTrue(offers.getChildAt(0) instanceof Button);
        // The first offer row is clicked; the activity it starts must be the combo chooser, with
        // the offer from offers.json under EXTRA_OFFER.
        offers.getChildAt(0).performClick();
        Intent combo = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectComboActivity.class.getName(), combo.getComponent().getClassName());
        assertEquals("ofr-1001", ((Offer) combo.getParcelableExtra("EXTRA_OFFER")).getId());

        // The required update shows once, however often the user comes back, and its button
        // opens the store and leaves it up.
        String update = home.getString(R.string.activity_dashboard_force_update_title);
        // Runs the full pause, stop, restart, start, resume cycle of a return to the screen; a
        // second update dialog on return would make the count 2.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, showing(update));
        // Idling the main looper lets work the click posted run before the started activity is
        // read, here from the application's shadow rather than the activity's.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.syrafen.privaria",
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Still one open dialog after the button opened the store, so the click must not dismiss
        // the required-update dialog.
        assertEquals(1, showing(update));
    }

    @Test
    public void theOrderButtonOpensTheDrawerWhichFindsTheNearestStore() throws Exception {
        // Registered on the shared backend, so this reply also stays for the tests that run after
        // this one.
        backend.on("GET location/stores", StubMenu.data("stores.json"));
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location, enabling GPS and simulating one fix at 37.68, -97.25 gives the
        // location provider a position to send with the store lookup.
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
        // The main looper is advanced by 1500 ms so delayed work started by the reveal click has
        // run before the order button is pressed.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.dashboard_order_button).performClick();
        TextView nearest = home.findViewById(R.id.order_drawer_nearest_store);
        DrawerLayout drawers = home.findViewById(R.id.dashboard_drawer_layout);
        await(() -> {
            // This host draws no frames; each frame's draw is what moves a drawer's slide on.
            drawers.computeScroll();
            // The expected store name comes from stores.json; the text can only match once the
            // drawer has finished its lookup.
            return nearest.getText().toString().startsWith("Order from East Kellogg");
        });
    }

    @Test
    public void theOrderButtonFollowsOrderAheadAsTheMaintenanceCheckFindsItOnEachReturn() throws Exception {
        ActivityController<DashboardActivity> controller = home();
        View orderButton = controller.get().findViewById(R.id.dashboard_order_button);
        // What the process lifecycle tells the maintenance check on each return to the foreground.
        Runnable foreground = () -> ((App) RuntimeEnvironment.getApplication()).getAppComponent().getForegroundObserver()
                .onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START);

        // With type oa_disabled the order button must end disabled; the reply is switched back
        // below to show the check runs again on the next return instead of keeping its first
        // answer.
        backend.on("GET maintenance", "{\"enabled\":true,\"type\":\"oa_disabled\"}");
        controller.pause().stop().restart().start().resume();
        foreground.run();
        await(() -> !orderButton.isEnabled());

        backend.on("GET maintenance", "{\"enabled\":false}");
        controller.pause().stop().restart().start().resume();
        foreground.run();
        await(orderButton::isEnabled);
    }

    @Test
    public void aPromoLinkOpensHomeWhichChecksTheCodeAndGiftLinksStayWithTheGiftDispatcher() throws Exception {
        // The promo check answers unauthorized, which the dashboard must show as the logged-out
        // promo message.
        backend.on("POST promoCodes/validate", 401, "{\"errors\":[{\"code\":\"unauthorized\"}]}");
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sonic://promo/SPRING"));
        // Resolving through the package manager checks the manifest: promo links go to the
        // dashboard and gift links to the gift dispatcher.
        assertEquals(DashboardActivity.class.getName(), packages.resolveActivity(link, 0).activityInfo.name);
        assertEquals(AcceptGiftDispatcherActivity.class.getName(), packages.resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("sonic://gift/g-1")), 0).activityInfo.name);

        // The dashboard is built straight from the link intent, skipping the splash, as a tap on
        // the link would open it.
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, link).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(home.getString(R.string.promo_code_logged_out_dialog_message), message.getText().toString());
    }

    @Test
    public void homeSaysSoWhileTheDeviceIsOffline() throws Exception {
        DashboardActivity home = home().get();
        TextView notice = home.findViewById(R.id.dashboard_notification_quote_text);
        // A connectivity broadcast with EXTRA_NO_CONNECTIVITY true must set the notice to the
        // offline text.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        await(() -> home.getString(R.string.activity_dashboard_offline_notification).equals(notice.getText().toString()));

        // The same action without that extra counts as connected again and must hide the notice.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> notice.getVisibility() == View.GONE);

        // offline again, it says so again
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // Checking both visibility and text shows that being back online did not leave the notice
        // hidden for good.
        await(() -> notice.getVisibility() == View.VISIBLE
                && home.getString(R.string.activity_dashboard_offline_notification).equals(notice.getText().toString()));
    }

    @Test
    public void maintenanceReportedOnStartOpensTheMaintenanceScreenUntilItEnds() throws Exception {
        // A full_disabled reply carries its own title and message; the maintenance screen must
        // show this title.
        backend.on("GET maintenance", "{\"enabled\":true,\"type\":\"full_disabled\",\"title\":\"Back soon\",\"message\":\"Tune-up\"}");
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the provider that initializes ProcessLifecycleOwner, the process lifecycle the
        // maintenance check follows in the test before.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A one-element array lets the lambda store the intent while capturing only an effectively
        // final local. Each round of the condition takes the next started intent, so intents
        // before the maintenance screen are dropped.
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null
                && MaintenanceModeActivity.class.getName().equals(opened[0].getComponent().getClassName()));
        MaintenanceModeActivity screen = Robolectric.buildActivity(MaintenanceModeActivity.class, opened[0]).setup().get();
        assertEquals("Back soon", ((TextView) screen.findViewById(R.id.maintenance_mode_title)).getText().toString());

        // The screen must finish on an application-wide broadcast with action finishActivity, sent
        // here as maintenance ending.
        app.sendBroadcast(new Intent("finishActivity"));
        await(screen::isFinishing);
    }
}
