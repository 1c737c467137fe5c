package com.syrafen.privaria.ui.screen.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.maintenance.MaintenanceModeActivity;
import com.syrafen.privaria.ui.screen.splash.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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
        backend.answer("/maintenance", 200, "{\"enabled\":false}");
        backend.answer("/versions/check", 200, "{\"updateAvailable\":true,\"updateRequired\":true}");
        backend.answer("/orderRestorations/current", 200, "{}");
        backend.answer("/menus/national", 200, DashboardTestKit.data("menu.json"));
        backend.answer("/discounts/active", 200, DashboardTestKit.data("discounts.json"));
        System.setProperty("privaria.bffUrl", backend.server.url("/").toString());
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

    @Test
    public void theSplashHandsOverToHomeWhichShowsTheMenuAndTheRequiredUpdate() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        ViewGroup categories = home.findViewById(R.id.home_categories);
        for (int i = 0; i < 100 && categories.getChildCount() == 0; i++) {
            pass(20);
        }
        assertEquals("Burgers & Dogs", ((TextView) categories.getChildAt(0)).getText().toString());
        assertTrue(((ViewGroup) home.findViewById(R.id.home_offers)).getChildCount() > 0);
        assertEquals(home.getString(R.string.activity_dashboard_force_update_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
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
