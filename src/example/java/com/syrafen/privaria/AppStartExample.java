package com.syrafen.privaria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.privaria.stub.BackendStub;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.splash.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way the launcher does, against the backend stand-in on this machine: the
 * splash screen (version check, order restoration) hands over to the home screen, whose first-run
 * reveal is tapped through; then prints what the home screen shows.
 * Run: mvn test -Dtest=AppStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStub(0);
        backend.start();
        // Read when the App builds its backend client, which happens before each test method.
        System.setProperty("privaria.bffUrl", backend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        System.clearProperty("privaria.bffUrl");
        backend.stop();
    }

    /** Lets the main thread run while time passes, so network answers and animations arrive. */
    private static void pass(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /** A drawer's content as it shows once opened (closed drawers are hidden). */
    private static List<String> drawerTexts(ViewGroup drawer) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            texts(drawer.getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void startTheAppAndShowTheHomeScreen() throws Exception {
        // What the manifest merger's lifecycle-process provider does on a device: it lets the
        // maintenance check see the app come to the foreground.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            pass(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("The splash screen did not hand over.");
            return;
        }
        System.out.println("Splash -> " + next.getComponent().getShortClassName());
        if (!next.getComponent().getClassName().equals(DashboardActivity.class.getName())) {
            return;
        }

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        pass(2000);
        View onboarding = home.findViewById(R.id.onboarding_view);
        if (onboarding.getVisibility() == View.VISIBLE) {
            System.out.println("First run: " + texts(onboarding));
            home.findViewById(R.id.onboarding_reveal_button).performClick();
            pass(2000);
        }

        System.out.println("Home screen shows: " + texts(home.findViewById(R.id.dashboard_drawer_layout)));
        System.out.println("Menu categories: " + texts(home.findViewById(R.id.home_categories)));
        System.out.println("Offers: " + texts(home.findViewById(R.id.home_offers)));
        System.out.println("Rewards: " + texts(home.findViewById(R.id.home_rewards)));
        System.out.println("Profile drawer: " + drawerTexts(home.findViewById(R.id.dashboard_profile_drawer)));
        System.out.println("Order drawer: " + drawerTexts(home.findViewById(R.id.dashboard_order_drawer)));
        Intent opened;
        while ((opened = shadowOf(home).getNextStartedActivity()) != null) {
            System.out.println("Home opened: " + opened.getComponent().getShortClassName());
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }
}
