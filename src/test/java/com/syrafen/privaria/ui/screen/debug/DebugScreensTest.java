/*
 * Exercises the debug activities under Robolectric, covering the environment switch and its
 * confirmation dialogs, the reset buttons reached from home's profile button, and the screen list.
 * It also covers the custom menu, mock store, mock location, Auth0, combos and animations screens.
 * Each test builds an activity with Robolectric.buildActivity(...).setup() and acts on its views,
 * running queued main-looper work with idle(). It checks the outcome in DebugPreferences or
 * AppPreferences, in visible text, or in the next started intent. Settings written by one screen
 * are read back by a later activity or by AppModule.bffBaseUrl and LocationProvider.
 */
package com.syrafen.privaria.ui.screen.debug;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.AppPreferences;
import com.syrafen.privaria.app.di.AppModule;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import l8.OnboardingState;
import location.LocationProvider;
import pa.SessionManager;
import settings.DebugPreferences;

/**
 * The debug screens, with the backend stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    /**
     * Recreated in setUp for each test; prefs reads the same stored debug settings that the
     * screens write.
     */
    private StandIn backend;
    private Application app;
    private DebugPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test, stopped again in tearDown.
        backend = new StandIn();
        app = RuntimeEnvironment.getApplication();
        prefs = new DebugPreferences(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * A depth-first walk that appends every TextView's text followed by a newline, including
     * buttons and fields since they extend TextView. A view that is neither a TextView nor a group
     * adds nothing, so a message can be searched for anywhere on screen.
     */
    private static String textIn(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(textIn(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Runs everything queued on the main looper; spinner selections and dialog clicks post their
     * work, so each is followed by idle() before any assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void environmentSwitchStoresTheChoiceAndAsksForARestart() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        idle();
        // Dagger (in javac) injects the Kotlin screen's @Inject lateinit field
        assertNotNull(debug.viewModelFactory);
        Spinner spinner = debug.binding.debugSpinnerEnvironment;
        // Five environments, with position 0 selected while no override is stored.
        assertEquals(5, spinner.getAdapter().getCount());
        assertEquals(0, spinner.getSelectedItemPosition());

        // QA, confirmed
        spinner.setSelection(2);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Switch the app to the QA environment? The app has to be restarted afterwards.",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Choosing position 2 stores environment 1, so list positions and stored values differ.
        assertEquals(Integer.valueOf(1), prefs.getEnvironment());
        assertEquals(2, spinner.getSelectedItemPosition());
        String shown = textIn(debug.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Please restart the app"));
        // the app's next start takes the environment's host unless the property points elsewhere
        System.clearProperty("privaria.bffUrl");
        assertNull(AppModule.bffBaseUrl(app, prefs));

        // production is not in the list: the spinner goes back
        spinner.setSelection(4);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Even after the positive button, the selection falls back to 2 and the stored value stays
        // 1.
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals(Integer.valueOf(1), prefs.getEnvironment());

        // the long press on the label switches to production after a confirmation
        debug.binding.debugTextEnvironment.performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirmed through the label's long press, production is stored as 3 and the spinner
        // moves to position 4.
        assertEquals(Integer.valueOf(3), prefs.getEnvironment());
        assertEquals(4, spinner.getSelectedItemPosition());

        // clearing the override goes back to the setting
        debug.binding.debugButtonClearOverride.performClick();
        idle();
        assertNull(prefs.getEnvironment());
        assertEquals(0, spinner.getSelectedItemPosition());
        // Unlike the null returned while an override was stored, with no override and no property
        // the base URL is the bff_base_url string resource.
        assertEquals(app.getString(R.string.bff_base_url), AppModule.bffBaseUrl(app, prefs));
    }

    @Test
    public void cancellingTheSwitchPutsTheSpinnerBack() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        idle();
        debug.binding.debugSpinnerEnvironment.setSelection(1);
        idle();
        // Choosing position 1 and then pressing the negative button stores nothing and restores
        // position 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, debug.binding.debugSpinnerEnvironment.getSelectedItemPosition());
        assertNull(prefs.getEnvironment());
    }

    /** The next screen that the activity started of this class (others it started are passed over). */
    private static Intent started(android.app.Activity from, Class<?> screen) {
        // Each intent examined is taken off the activity's queue, so skipped intents are gone for
        // later calls; null comes back when none matches.
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void aLongTapOnHomesProfileButtonOpensTheDebugScreenWhoseResetsBringBackWhatTheyName() {
        // Sets a custom menu, a mock store and the onboarded flag first, so that each reset below
        // has something to undo.
        prefs.setCustomMenu("12");
        prefs.setMockStoreId(4127);
        OnboardingState onboarding = new OnboardingState(app);
        onboarding.setOnboarded(true);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Once onboarded, the dashboard hides its onboarding view; the reset is later checked by
        // this view showing again.
        assertEquals(View.GONE, home.findViewById(R.id.onboarding_view).getVisibility());
        home.findViewById(R.id.dashboard_profile_button).performLongClick();
        // Builds the debug screen from the very intent the long press started, so it receives
        // whatever that intent carries.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, started(home, DebugActivity.class)).setup().get();
        idle();
        debug.binding.debugButtonResetCustomMenu.performClick();
        debug.binding.debugButtonClearMockStore.performClick();
        debug.binding.debugButtonResetTooltipOnboarding.performClick();
        assertFalse(prefs.hasCustomMenu());
        assertFalse(prefs.hasMockStore());
        // the next home screen runs the first-run reveal (and its tooltips) again
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.onboarding_view).getVisibility());

        debug.binding.debugButtonScreenList.performClick();
        // The screen-list button starts DebugScreenListActivity.
        assertEquals(DebugScreenListActivity.class.getName(),
                shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenListOpensAScreenByName() {
        DebugScreenListActivity list = Robolectric.buildActivity(DebugScreenListActivity.class).setup().get();
        LinearLayout container = list.findViewById(R.id.debug_screen_list_container);
        Button customMenu = null;
        java.util.Set<String> names = new java.util.HashSet<>();
        // Gathers every button label into a set and keeps the button whose label exactly matches
        // the custom-menu screen, so it can be clicked later.
        for (int i = 0; i < container.getChildCount(); i++) {
            Button button = (Button) container.getChildAt(i);
            names.add(button.getText().toString());
            // contentEquals compares directly against the CharSequence that getText returns.
            if ("DebugCustomMenuActivity".contentEquals(button.getText())) {
                customMenu = button;
            }
        }
        assertNotNull(customMenu);
        // The list is the manifest's: the screens no other screen opens are reached here, and the
        // home screen's tooltips are started by name too.
        assertTrue(names.containsAll(java.util.List.of("SendGiftActivity", "SelectRewardFoodActivity",
                "PromotionDetailActivity", "RegisterAccountActivity", "MobilePayInstructionActivity",
                "BrazeContentCardDetailsActivity", "DashboardTooltipActivity", "DashboardCustomTooltipActivity")));
        customMenu.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(DebugCustomMenuActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void customMenuIsSavedOnlyWhenEnteredAndCleared() {
        DebugCustomMenuActivity screen = Robolectric.buildActivity(DebugCustomMenuActivity.class).setup().get();
        EditText field = screen.findViewById(R.id.debug_custom_menu_field_id);
        Button save = screen.findViewById(R.id.debug_custom_menu_button_save);
        // A blank entry saves nothing and keeps the screen open; a real name is stored and
        // finishes the screen.
        field.setText("  ");
        save.performClick();
        assertFalse(prefs.hasCustomMenu());
        assertFalse(screen.isFinishing());

        field.setText("summer-menu");
        save.performClick();
        assertEquals("summer-menu", prefs.getCustomMenu());
        assertTrue(screen.isFinishing());

        // A fresh screen shows the saved name in its field, and its clear button removes it.
        DebugCustomMenuActivity again = Robolectric.buildActivity(DebugCustomMenuActivity.class).setup().get();
        assertEquals("summer-menu", ((EditText) again.findViewById(R.id.debug_custom_menu_field_id)).getText().toString());
        again.findViewById(R.id.debug_custom_menu_button_clear).performClick();
        assertFalse(prefs.hasCustomMenu());
    }

    @Test
    public void aSavedMockStoreIsTheStoreTheOrderDrawerOffersFetchedAndTaggedAsMock() throws Exception {
        DebugMockStoreActivity screen = Robolectric.buildActivity(DebugMockStoreActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.debug_mock_store_field_id)).setText("4127");
        screen.findViewById(R.id.debug_mock_store_button_save).performClick();
        assertEquals(4127, prefs.getMockStoreId());

        // Started with the OPEN_ORDER_DRAWER extra; await polls until the nearest-store label
        // carries the mock tag, since the store comes by request.
        Intent withDrawer = new Intent(app, DashboardActivity.class).putExtra("OPEN_ORDER_DRAWER", true);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, withDrawer).setup().get();
        TextView nearest = home.findViewById(R.id.order_drawer_nearest_store);
        await(() -> nearest.getText().toString().contains("(MOCK)"));
        // The full label places the (MOCK) tag between the store name and its street.
        assertEquals("Order from East Kellogg & Rock Rd, (MOCK) 8720 E Kellogg Dr", nearest.getText().toString());
    }

    @Test
    public void mockLocationIsSetAndClearedWithTheSwitch() {
        DebugMockLocationActivity screen = Robolectric.buildActivity(DebugMockLocationActivity.class).setup().get();
        SwitchCompat enable = screen.findViewById(R.id.debug_mock_location_switch_enable);
        // Checking the switch shows the preset container.
        enable.setChecked(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.debug_mock_location_container).getVisibility());
        // This preset stores latitude 35.464 and longitude -97.5091.
        screen.findViewById(R.id.debug_mock_location_button_order_ahead_on_lot).performClick();
        Location saved = prefs.getLocation();
        assertEquals(35.464, saved.getLatitude(), 1e-9);
        assertEquals(-97.5091, saved.getLongitude(), 1e-9);
        // kept across a restart: the app's next provider starts with it
        LocationProvider provider = new LocationProvider(app);
        AtomicReference<Location> current = new AtomicReference<>();
        provider.requestLocation(new LocationProvider.Callback() {
            @Override
            public void onLocation(Location location) {
                current.set(location);
            }

            @Override
            public void onError(Exception exception) {
            }
        });
        // current is read only after idle(), so any delivery posted to the main looper has run.
        idle();
        assertEquals(35.464, current.get().getLatitude(), 1e-9);

        // Unchecking clears the stored location and makes the container INVISIBLE, not GONE.
        enable.setChecked(false);
        assertNull(prefs.getLocation());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.debug_mock_location_container).getVisibility());
    }

    @Test
    public void auth0ScreenShowsTheConfigurationAndTheLoginState() {
        DebugAuth0Activity screen = Robolectric.buildActivity(DebugAuth0Activity.class).setup().get();
        String info = ((TextView) screen.findViewById(R.id.debug_auth0_info)).getText().toString();
        // Each entry is a label line, then its value, then a blank line; with no session the
        // status reads Not logged in and the expiry is a dash.
        assertTrue(info, info.startsWith("Client ID:\nprivaria-android\n\nDomain:\nlocalhost\n\n"));
        assertTrue(info, info.contains("Login Status:\nNot logged in.\n\nExpiry:\n-"));

        // The screen's tokenStore must be a SessionManager for this cast; signing in through it
        // stores a token that has no expiry field.
        SessionManager session = (SessionManager) screen.tokenStore;
        session.signIn(new com.google.gson.Gson().fromJson("{\"token\":\"t1\"}", com.privaria.bff.mobile.client.model.AuthToken.class));
        // A second activity is built to read the signed-in state, which shows the legacy-token
        // expiry text.
        DebugAuth0Activity again = Robolectric.buildActivity(DebugAuth0Activity.class).setup().get();
        String after = ((TextView) again.findViewById(R.id.debug_auth0_info)).getText().toString();
        assertTrue(after, after.contains("Login Status:\nLogged in.\n\nExpiry:\nNo expiry (legacy token)."));
    }

    @Test
    public void combosSwitchWritesTheAppPreference() {
        AppPreferences appPrefs = new AppPreferences(app);
        DebugCombosActivity screen = Robolectric.buildActivity(DebugCombosActivity.class).setup().get();
        SwitchCompat combos = screen.findViewById(R.id.debug_combos_switch);
        // The switch starts checked, and unchecking it writes false to AppPreferences right away.
        assertTrue(combos.isChecked());
        combos.setChecked(false);
        assertFalse(appPrefs.isCombosEnabled());
    }

    @Test
    public void animationsSwitchShowsTheReadyState() {
        AnimationsActivity screen = Robolectric.buildActivity(AnimationsActivity.class).setup().get();
        View inProgress = screen.findViewById(R.id.debug_lottie_animation_in_progress);
        View ready = screen.findViewById(R.id.debug_lottie_animation_ready);
        ((SwitchCompat) screen.findViewById(R.id.debug_switch_animations)).setChecked(true);
        // Turning animations on hides the in-progress view, shows the ready view and sets the
        // order-ready drawable on the image.
        assertEquals(View.GONE, inProgress.getVisibility());
        assertEquals(View.VISIBLE, ready.getVisibility());
        assertEquals(R.drawable.animation_order_ready,
                shadowOf(((android.widget.ImageView) screen.findViewById(R.id.debug_image_animation)).getDrawable()).getCreatedFromResId());
        screen.onPause();
    }
}
