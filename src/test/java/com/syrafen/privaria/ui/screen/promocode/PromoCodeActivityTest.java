/*
 * Drives the promo code screen and the home screen against a StandIn that one class-level setup
 * starts and one teardown stops, and each test signs in at store 4127 first. Codes are entered
 * through the input field and the apply button. The test then checks either the finished result
 * and which bag entry got the offer, or that the item chooser for offer ofr-3001 was started
 * instead.
 */
package com.syrafen.privaria.ui.screen.promocode;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.privaria.bff.mobile.client.model.Offer;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.fooddetail.combos.SelectComboActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen's order drawer opens this one, and home applies a promo link's code as it does.
 * Pat's code TOTS4TWO is on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoCodeActivityTest {
    /**
     * Shared by all tests in the class; created once in startBackend and stopped in stopBackend.
     */
    private static StandIn standIn;

    @BeforeClass
    public static void startBackend() throws Exception {
        standIn = new StandIn();
    }

    @AfterClass
    public static void stopBackend() {
        standIn.stop();
    }

    /** As the order drawer's promo code row opens it (DashboardActivity.openPromoCode). */
    private static PromoCodeActivity openFromTheOrderDrawer() {
        // Builds the activity from the intent StandIn.startedBy produces with
        // PromoCodeActivity::start, so the screen sees the extras that start would give it.
        return Robolectric.buildActivity(PromoCodeActivity.class, StandIn.startedBy(PromoCodeActivity::start)).setup().get();
    }

    /**
     * Sets the text first and clicks apply afterwards, so the click acts on the typed code.
     */
    private static void apply(PromoCodeActivity screen, String typed) {
        ((EditText) screen.findViewById(R.id.promo_code_input_field)).setText(typed);
        screen.findViewById(R.id.promo_code_button_apply).performClick();
    }

    @Test
    public void theCodeMakesTheSecondOrderOfTaterTotsFreeAndTheScreenReportsSuccess() throws Exception {
        standIn.signInAt("4127");
        // Two bagWith calls for item 4001 at 2.19; the assertions below read two entries of the
        // bag returned by the second call.
        StandIn.bagWith("4001", 1, 2.19);
        OrderAheadBag bag = StandIn.bagWith("4001", 1, 2.19);
        PromoCodeActivity screen = openFromTheOrderDrawer();
        // With nothing typed yet the apply button starts disabled.
        assertFalse(screen.findViewById(R.id.promo_code_button_apply).isEnabled());

        // The spaced, lower-case entry is expected to be accepted as the code, since the offer
        // ends up applied below.
        apply(screen, " tots 4two ");
        await(screen::isFinishing);
        // On success the screen finishes with result code 14.
        assertEquals(14, shadowOf(screen).getResultCode());
        // Only the second tater tots entry carries offer ofr-3001 and the first keeps no promo
        // code, which is the second-order-free rule the test names.
        assertNull(bag.getItem(0).getPromoCode());
        assertEquals("ofr-3001", bag.getItem(1).getPromoCode().getId());
    }

    @Test
    public void withNoTaterTotsInTheBagTheCodesItemIsChosenFirst() {
        // No bag is filled here, so the screen starts the item chooser instead of finishing.
        standIn.signInAt("4127");
        PromoCodeActivity screen = openFromTheOrderDrawer();
        apply(screen, "TOTS4TWO");
        // The chooser starts asynchronously, so the test peeks until an intent appears without
        // consuming it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectComboActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("ofr-3001", ((Offer) chooser.getParcelableExtra("EXTRA_OFFER")).getId());
        // The screen stays open while the item is being chosen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPromoLinksValidCodeOpensItsItemChoiceFromHomeAsTheScreenDoes() {
        standIn.signInAt("4127");
        // A VIEW intent carrying the promo link, pointed explicitly at DashboardActivity so home
        // handles it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sonic://promo/TOTS4TWO"))
                .setClass(RuntimeEnvironment.getApplication(), DashboardActivity.class);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, link).setup().get();
        Intent[] chooser = new Intent[1];
        // Home may start several screens, so each poll drains every started intent and keeps the
        // SelectComboActivity one, and unrelated screens ahead of it in the queue do not hide it.
        await(() -> { // among the screens home opens
            for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (SelectComboActivity.class.getName().equals(started.getComponent().getClassName())) {
                    chooser[0] = started;
                }
            }
            return chooser[0] != null;
        });
        // The chooser opened from the link carries the same offer as the one the promo screen
        // opens.
        assertEquals("ofr-3001", ((Offer) chooser[0].getParcelableExtra("EXTRA_OFFER")).getId());
    }
}
