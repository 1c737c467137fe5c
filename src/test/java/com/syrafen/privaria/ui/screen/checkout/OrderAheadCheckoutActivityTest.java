package com.syrafen.privaria.ui.screen.checkout;

import static com.syrafen.privaria.ui.screen.mobilepay.StallBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutActivity;
import com.syrafen.privaria.ui.screen.orderaheadconfirmation.OrderAheadConfirmationActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xe.StoreSession;

/** Checkout against the backend stand-in: Pat orders a cheeseburger at store 4127 (which takes tips). */
@RunWith(RobolectricTestRunner.class)
public class OrderAheadCheckoutActivityTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startBackend() throws Exception {
        standIn = new StandIn();
    }

    @AfterClass
    public static void stopBackend() {
        standIn.stop();
    }

    /** The home screen's checkout (the order drawer's checkout row), as home opens it for a result. */
    private static Intent checkoutFrom(DashboardActivity home) {
        home.openOrderCheckout();
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(OrderAheadCheckoutActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** Confirms the pickup sheet that paying brings up. */
    private static void confirmPickup(OrderAheadCheckoutActivity checkout) {
        waitFor(() -> checkout.getSupportFragmentManager().findFragmentByTag("bottomSheetDialog") != null);
        checkout.getSupportFragmentManager().findFragmentByTag("bottomSheetDialog").getView()
                .findViewById(R.id.order_ahead_bottom_sheet_button_confirm).performClick();
        waitFor(checkout::isFinishing);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theQuotedBagWithATipIsPaidWithTheSavedCardAndHomeThenShowsTheConfirmation() throws Exception {
        standIn.signInAt("4127");
        OrderAheadBag bag = StandIn.bagWith("2001", 1, 4.29);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Intent opened = checkoutFrom(home);

        OrderAheadCheckoutActivity checkout = Robolectric.buildActivity(OrderAheadCheckoutActivity.class, opened).setup().get();
        // 4.29 and 7.5% tax
        waitFor(() -> "$4.61".equals(text(checkout, R.id.order_ahead_checkout_text_total_amount)));
        waitFor(() -> text(checkout, R.id.select_svc_text_card).contains("1111"));
        RecyclerView tips = checkout.findViewById(R.id.order_ahead_checkout_view_pager_tip);
        tips.measure(0, 0);
        tips.layout(0, 0, 2000, 300);
        TextView fifteen = (TextView) tips.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("15%\n$0.69", fifteen.getText().toString());
        fifteen.performClick();
        assertEquals("$5.30", text(checkout, R.id.order_ahead_checkout_text_total_amount));

        checkout.findViewById(R.id.order_ahead_checkout_button_pay).performClick();
        confirmPickup(checkout);
        assertEquals(12, shadowOf(checkout).getResultCode());
        assertTrue(bag.isEmpty());

        shadowOf(home).receiveResult(opened, 12, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderAheadConfirmationActivity.class.getName(), next.getComponent().getClassName());
        OrderAheadConfirmationActivity confirmation = Robolectric.buildActivity(OrderAheadConfirmationActivity.class, next).setup().get();
        waitFor(() -> "$5.30".equals(text(confirmation, R.id.order_ahead_confirmation_text_total_amount)));
    }

    @Test
    public void aStoreNotTakingOrdersAheadClosesCheckoutAndPayingWithNoTipChosenAsksForOneFirst() throws Exception {
        standIn.signInAt("4150");
        StandIn.bagWith("2001", 1, 4.29);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        OrderAheadCheckoutActivity closed = Robolectric.buildActivity(OrderAheadCheckoutActivity.class, checkoutFrom(home)).setup().get();
        String unavailable = closed.getString(R.string.order_ahead_checkout_dialog_not_accepting_order_ahead_error_message);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && unavailable.equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(closed::isFinishing);

        new StoreSession(RuntimeEnvironment.getApplication()).setCurrentStoreId("4127");
        OrderAheadCheckoutActivity checkout = Robolectric.buildActivity(OrderAheadCheckoutActivity.class, checkoutFrom(home)).setup().get();
        View pay = checkout.findViewById(R.id.order_ahead_checkout_button_pay);
        waitFor(() -> "$4.61".equals(text(checkout, R.id.order_ahead_checkout_text_total_amount))
                && text(checkout, R.id.select_svc_text_card).contains("1111"));
        pay.performClick();
        waitFor(() -> checkout.getSupportFragmentManager().findFragmentByTag("tipBottomSheet") != null);
        checkout.getSupportFragmentManager().findFragmentByTag("tipBottomSheet").getView()
                .findViewById(R.id.tip_bottom_sheet_button_no_tip).performClick();
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.order_ahead_checkout_no_tip_text_view).getVisibility());
        confirmPickup(checkout);
        assertEquals(12, shadowOf(checkout).getResultCode());
        assertEquals("$4.61", text(checkout, R.id.order_ahead_checkout_text_total_amount));
    }
}
