/*
 * Runs end-to-end checkout flows under Robolectric against a StandIn backend that is started once
 * for the class and stopped after it. Each test signs a user in, fills the bag with
 * StandIn.bagWith and opens DashboardActivity. It then takes the checkout intent that home starts
 * for a result and builds OrderAheadCheckoutActivity from it. Screens are chained by reading the
 * intent the previous screen started and building that activity, and results go back to home
 * through receiveResult. Asynchronous work is waited on with FakeBackend.await, and outcomes are
 * checked both on screen and in the order records the StandIn returns.
 */
package com.syrafen.privaria.ui.screen.checkout;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.fooddetail.OrderAheadFoodDetailActivity;
import com.syrafen.privaria.ui.screen.mobilepayorder.MobilePayOrderActivity;
import com.syrafen.privaria.ui.screen.orderaheadcheckin.OrderAheadCheckInActivity;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutActivity;
import com.syrafen.privaria.ui.screen.orderaheadconfirmation.OrderAheadConfirmationActivity;
import com.syrafen.privaria.ui.screen.orderaheadentercode.OrderAheadEnterCodeActivity;
import com.syrafen.privaria.ui.screen.orderaheadstoremap.OrderAheadStoreMapActivity;
import com.syrafen.privaria.ui.screen.paymentoptions.PaymentOptionsActivity;
import com.syrafen.privaria.ui.screen.promocode.PromoCodeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import stores.StoreTestSupport;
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
        // getNextStartedActivityForResult removes the started request from the shadow's queue, so
        // each call to this helper needs its own openOrderCheckout.
        home.openOrderCheckout();
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(OrderAheadCheckoutActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** Confirms the pickup sheet that paying brings up. */
    private static void confirmPickup(OrderAheadCheckoutActivity checkout) {
        // The pickup sheet appears only after asynchronous work, so the helper waits for the
        // fragment tagged "bottomSheetDialog" before clicking its confirm button.
        await(() -> checkout.getSupportFragmentManager().findFragmentByTag("bottomSheetDialog") != null);
        checkout.getSupportFragmentManager().findFragmentByTag("bottomSheetDialog").getView()
                .findViewById(R.id.order_ahead_bottom_sheet_button_confirm).performClick();
        // Waiting until the checkout is finishing ensures its result code has been set before
        // callers read it.
        await(checkout::isFinishing);
    }

    private static String text(android.app.Activity screen, int id) {
        // Casts to TextView, so the id must name a TextView on that screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Pays, says "no tip" to the sheet that asks for one, and confirms the pickup. */
    private static void payWithoutTip(OrderAheadCheckoutActivity checkout) {
        checkout.findViewById(R.id.order_ahead_checkout_button_pay).performClick();
        // At a store that takes tips, paying with no tip chosen shows this sheet first, as the
        // second test checks.
        await(() -> checkout.getSupportFragmentManager().findFragmentByTag("tipBottomSheet") != null);
        checkout.getSupportFragmentManager().findFragmentByTag("tipBottomSheet").getView()
                .findViewById(R.id.tip_bottom_sheet_button_no_tip).performClick();
        confirmPickup(checkout);
    }

    /** The screen the last one started, opened. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Consumes the next started intent, checks that it targets the expected class, and then
        // builds that screen fully through setup().
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the dialog saying this. */
    private static void awaitDialog(String message) {
        // Matching the message text as well as isShowing keeps an older dialog with different text
        // from satisfying the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && message.equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }

    /** The user's latest order request as the stand-in holds it. */
    private static JsonObject lastOrder() {
        // Index 0 of the "orderRequests" array is taken as the latest, so this relies on the order
        // in which the StandIn lists them.
        return standIn.call("GET", "orderRequests/me", null).getAsJsonArray("orderRequests").get(0).getAsJsonObject();
    }

    @Test
    public void theQuotedBagWithATipIsPaidWithTheSavedCardAndHomeThenShowsTheConfirmation() throws Exception {
        standIn.signInAt("4127");
        OrderAheadBag bag = StandIn.bagWith("2001", 1, 4.29);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Intent opened = checkoutFrom(home);

        // 4.29 with 7.5% tax is 4.61175, shown as $4.61.
        OrderAheadCheckoutActivity checkout = Robolectric.buildActivity(OrderAheadCheckoutActivity.class, opened).setup().get();
        // 4.29 and 7.5% tax
        await(() -> "$4.61".equals(text(checkout, R.id.order_ahead_checkout_text_total_amount)));
        // The card ending 1111 loads separately from the price quote, so both are awaited before
        // the tips are used.
        await(() -> text(checkout, R.id.select_svc_text_card).contains("1111"));
        RecyclerView tips = checkout.findViewById(R.id.order_ahead_checkout_view_pager_tip);
        // Measuring and laying out binds the tip option holders, so position 0 can be read and
        // clicked.
        tips.measure(0, 0);
        tips.layout(0, 0, 2000, 300);
        TextView fifteen = (TextView) tips.findViewHolderForAdapterPosition(0).itemView;
        // 15% of the taxed total: 4.61 × 0.15 = 0.6915, shown as $0.69. This gives $5.30 below.
        assertEquals("15%\n$0.69", fifteen.getText().toString());
        fifteen.performClick();
        assertEquals("$5.30", text(checkout, R.id.order_ahead_checkout_text_total_amount));

        checkout.findViewById(R.id.order_ahead_checkout_button_pay).performClick();
        confirmPickup(checkout);
        // 12 is the result that, handed to home below, makes it open the order confirmation.
        assertEquals(12, shadowOf(checkout).getResultCode());
        assertTrue(bag.isEmpty());

        // Delivers the checkout's result to home as if the checkout had returned. Home reacts by
        // starting the next screen.
        shadowOf(home).receiveResult(opened, 12, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderAheadConfirmationActivity.class.getName(), next.getComponent().getClassName());
        OrderAheadConfirmationActivity confirmation = Robolectric.buildActivity(OrderAheadConfirmationActivity.class, next).setup().get();
        await(() -> "$5.30".equals(text(confirmation, R.id.order_ahead_confirmation_text_total_amount)));
    }

    @Test
    public void aStoreNotTakingOrdersAheadClosesCheckoutAndPayingWithNoTipChosenAsksForOneFirst() throws Exception {
        // Store 4150 does not take orders ahead, so opening checkout there brings up the
        // not-accepting dialog.
        standIn.signInAt("4150");
        StandIn.bagWith("2001", 1, 4.29);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        OrderAheadCheckoutActivity closed = Robolectric.buildActivity(OrderAheadCheckoutActivity.class, checkoutFrom(home)).setup().get();
        String unavailable = closed.getString(R.string.order_ahead_checkout_dialog_not_accepting_order_ahead_error_message);
        await(() -> ShadowDialog.getLatestDialog() != null && unavailable.equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming that dialog closes the checkout.
        await(closed::isFinishing);

        // Switching the session's current store to 4127 lets the same home open a checkout that
        // can proceed.
        new StoreSession(RuntimeEnvironment.getApplication()).setCurrentStoreId("4127");
        OrderAheadCheckoutActivity checkout = Robolectric.buildActivity(OrderAheadCheckoutActivity.class, checkoutFrom(home)).setup().get();
        View pay = checkout.findViewById(R.id.order_ahead_checkout_button_pay);
        // Pay is pressed only once both the quote total and the saved card have loaded.
        await(() -> "$4.61".equals(text(checkout, R.id.order_ahead_checkout_text_total_amount))
                && text(checkout, R.id.select_svc_text_card).contains("1111"));
        pay.performClick();
        await(() -> checkout.getSupportFragmentManager().findFragmentByTag("tipBottomSheet") != null);
        checkout.getSupportFragmentManager().findFragmentByTag("tipBottomSheet").getView()
                .findViewById(R.id.tip_bottom_sheet_button_no_tip).performClick();
        // Declining the tip shows the no-tip note on the checkout.
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.order_ahead_checkout_no_tip_text_view).getVisibility());
        confirmPickup(checkout);
        assertEquals(12, shadowOf(checkout).getResultCode());
        // With no tip the total stays at the untipped $4.61.
        assertEquals("$4.61", text(checkout, R.id.order_ahead_checkout_text_total_amount));
    }

    /** The pickup time picker's slot, laid out. */
    private static View slot(OrderAheadCheckoutActivity checkout, int index) {
        // Lays out the picker again on every call and returns the holder currently bound at index.
        // Callers can therefore re-read a slot after the list has been rebound.
        RecyclerView slots = checkout.findViewById(R.id.horizontal_picker_recycler_view);
        slots.measure(0, 0);
        slots.layout(0, 0, 2000, 200);
        return slots.findViewHolderForAdapterPosition(index).itemView;
    }

    @Test
    public void homesDiscountAndAPromoCodeComeOffTheOrderWhichKeepsItsSlotAndTheUserAtTheStoreChecksInPastABusyStall() throws Exception {
        standIn.signInAt("4127");
        StoreTestSupport.locateDevice(37.6781, -97.2452); // at store 4127
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AtomicReference<FoodMenu> menu = new AtomicReference<>();
        // Loads the menu through the app's order selections. The wait below covers both the menu
        // and the offers, which are set separately.
        StandIn.app().getActivityComponent().getOrderSelections().loadMenu(menu::set);
        await(() -> menu.get() != null && StandIn.app().getActivityComponent().getOrderSelections().getOffers() != null);

        // onion rings from the menu take the dollar off that home shows; the second tots are free with a code
        home.openFoodDetailItem(menu.get().getFoodItem("4002"), "130", true, null, null, false);
        // Adds onion rings (item 4002, from the menu) through the food detail screen's add button.
        next(home, OrderAheadFoodDetailActivity.class).findViewById(R.id.order_ahead_food_detail_button_add).performClick();
        StandIn.bagWith("4001", 1, 2.19);
        // Called twice with item 4001, so two tots enter the bag. The promo code later takes one
        // of them off.
        OrderAheadBag bag = StandIn.bagWith("4001", 1, 2.19);
        // Item 0, the onion rings, carries offer ofr-1002: the dollar off that home shows.
        assertEquals("ofr-1002", bag.getItem(0).getFoodDiscount().getId());
        home.openPromoCode();
        PromoCodeActivity promo = next(home, PromoCodeActivity.class);
        ((EditText) promo.findViewById(R.id.promo_code_input_field)).setText("TOTS4TWO");
        promo.findViewById(R.id.promo_code_button_apply).performClick();
        // The promo screen finishes once the code is accepted.
        await(promo::isFinishing);

        Intent opened = checkoutFrom(home);
        // The subtotal in the comment below is 3.98. With 7.5% tax that is 3.98 × 1.075 = 4.2785,
        // shown as $4.28.
        OrderAheadCheckoutActivity checkout = Robolectric.buildActivity(OrderAheadCheckoutActivity.class, opened).setup().get();
        // 2.79 - 1.00 + 2.19 + 2.19 - 2.19 and 7.5% tax
        await(() -> "$4.28".equals(text(checkout, R.id.order_ahead_checkout_text_total_amount))
                && text(checkout, R.id.select_svc_text_card).contains("1111"));
        // The label of the third pickup slot is read before it is picked, so it can be compared
        // with the stored pickup time at the end.
        String chosen = ((TextView) slot(checkout, 2).findViewById(R.id.horizontal_picker_item_label)).getText().toString();
        slot(checkout, 2).performClick();

        // the card chosen again in the payment options (result 3) prices the bag again, the slot kept
        checkout.findViewById(R.id.view_order_ahead_checkout_payment_method_change_callout).performClick();
        // The payment options screen is opened for a result, so its intent is taken from the
        // for-result queue.
        Intent optionsIntent = shadowOf(checkout).getNextStartedActivityForResult().intent;
        PaymentOptionsActivity options = Robolectric.buildActivity(PaymentOptionsActivity.class, optionsIntent).setup().get();
        RecyclerView cards = options.findViewById(R.id.cards_main_recycler);
        // Waits until the cards list has items, and lays it out so its child rows exist.
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        StoreTestSupport.layout(cards);
        // Clicks every row whose title mentions the card ending 1111.
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.payment_method_text_title);
            if (title != null && title.getText().toString().contains("1111")) {
                cards.getChildAt(i).performClick();
            }
        }
        options.findViewById(R.id.payment_options_continue_button).performClick();
        await(options::isFinishing);
        // Hands the options screen's own result code back to the checkout, which then prices the
        // bag again.
        shadowOf(checkout).receiveResult(optionsIntent, shadowOf(options).getResultCode(), null);
        View pay = checkout.findViewById(R.id.order_ahead_checkout_button_pay);
        // After repricing, Pay must be visible again and slot index 2 must still be the selected
        // one.
        await(() -> pay.getVisibility() == View.VISIBLE && slot(checkout, 2).isSelected());
        assertEquals("$4.28", text(checkout, R.id.order_ahead_checkout_text_total_amount));

        payWithoutTip(checkout);
        // 13 is the result that makes home open check-in when the test hands it back later.
        assertEquals("at the store: check-in", 13, shadowOf(checkout).getResultCode());
        JsonObject order = lastOrder();
        assertEquals("4127", order.get("storeId").getAsString());
        assertEquals("4.28", order.get("total").getAsString());
        // Parses the stored pickupTime as an ISO instant and formats it in the default short time
        // format. The result must equal the slot label read earlier.
        assertEquals(chosen, DateFormat.getTimeInstance(DateFormat.SHORT).format(Date.from(Instant.parse(order.get("pickupTime").getAsString()))));

        // someone else is at stall 7
        String sam = standIn.enroll("sam@example.com", "Sam");
        // Sam, freshly enrolled, opens a visit at stall 7 of store 4127, so that stall is taken.
        standIn.call("POST", "visits", sam, "{\"storeId\":4127,\"visitLocator\":7}");
        shadowOf(home).receiveResult(opened, 13, null);
        OrderAheadCheckInActivity checkIn = next(home, OrderAheadCheckInActivity.class);
        // The method reference captures this one button, and await polls its enabled state until
        // the check-in screen is ready.
        await(checkIn.findViewById(R.id.order_ahead_button_checkin)::isEnabled);
        checkIn.findViewById(R.id.order_ahead_button_checkin).performClick();
        OrderAheadEnterCodeActivity stall = next(checkIn, OrderAheadEnterCodeActivity.class);
        // Chooses stall 7, which Sam already holds.
        stall.findViewById(R.id.mobile_pay_enter_code_button_7).performClick();
        // the screen loads its order as it opens; a Next before that only says the code failed
        String busy = stall.getString(R.string.mobile_pay_enter_code_busy_message);
        // Presses Next on every poll until the busy dialog appears, because presses made before
        // the order has loaded only report that the code failed.
        await(() -> {
            if (ShadowDialog.getLatestDialog() != null && busy.equals(
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString())) {
                return true;
            }
            stall.findViewById(R.id.mobile_pay_enter_code_button_next).performClick();
            return false;
        });
        // The refused stall leaves the order in state OPEN.
        assertEquals("the order is as it was", "OPEN", lastOrder().get("state").getAsString());
        ShadowDialog.getLatestDialog().dismiss();
        // Deletes the 7, enters 4 and tries again.
        stall.findViewById(R.id.mobile_pay_enter_code_button_delete).performClick();
        stall.findViewById(R.id.mobile_pay_enter_code_button_4).performClick();
        stall.findViewById(R.id.mobile_pay_enter_code_button_next).performClick();
        await(stall::isFinishing);
        // The user's current visit is now at stall 4, and the order is attached to it.
        assertEquals(4, standIn.call("GET", "visits/me/current", null).get("visitLocator").getAsInt());
        assertEquals("ORDER_ATTACHED", lastOrder().get("state").getAsString());

        // at the stall the order, paid ahead, shows as paid
        MobilePayOrderActivity atStall = next(stall, MobilePayOrderActivity.class);
        // The status view is checked for existence before its text is read.
        await(() -> atStall.findViewById(R.id.mobile_pay_order_widget_text_status) != null
                && text(atStall, R.id.mobile_pay_order_widget_text_status).startsWith("Paid. Purchase number T"));
        // An order paid ahead offers no Pay button, only Done.
        assertEquals(View.GONE, atStall.findViewById(R.id.mobile_pay_order_widget_button_pay).getVisibility());
        assertEquals(View.VISIBLE, atStall.findViewById(R.id.mobile_pay_order_widget_button_done).getVisibility());
    }

    @Test
    public void theFirstCheckoutWithNoStoreTakesTheOneChosenOnTheMapAndItsOrderIsTheUsersToCancel() throws Exception {
        // Pat has no store chosen, so the checkout sends the user to the store map first.
        standIn.signInAsPat();
        StoreTestSupport.locateDevice(37.69, -97.34);
        StandIn.bagWith("2001", 1, 4.29);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Intent opened = checkoutFrom(home);
        // The controller is kept so a new intent can be delivered to this same checkout instance
        // later.
        ActivityController<OrderAheadCheckoutActivity> first = Robolectric.buildActivity(OrderAheadCheckoutActivity.class, opened).setup();
        OrderAheadCheckoutActivity checkout = first.get();
        OrderAheadStoreMapActivity map = next(checkout, OrderAheadStoreMapActivity.class);
        RecyclerView stores = map.findViewById(R.id.order_ahead_recycler);
        // The map lists four stores for this location.
        await(() -> stores.getAdapter().getItemCount() == 4);
        StoreTestSupport.layout(map.getWindow().getDecorView());
        stores.getChildAt(1).performClick(); // 4127

        // the checkout waiting below comes back with the store, rather than a second one that answers no one
        Intent back = shadowOf(map).getNextStartedActivity();
        assertEquals(OrderAheadCheckoutActivity.class.getName(), back.getComponent().getClassName());
        // Both flags must be set; masking with them ignores any other flags on the intent.
        int toTheOneOpen = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(toTheOneOpen, back.getFlags() & toTheOneOpen);
        // Delivers the map's intent to the existing checkout, as onNewIntent would, instead of
        // building a second one.
        first.newIntent(back);
        await(() -> "$4.61".equals(text(checkout, R.id.order_ahead_checkout_text_total_amount))
                && text(checkout, R.id.select_svc_text_card).contains("1111"));
        payWithoutTip(checkout);
        // 13 again, so home opens check-in.
        assertEquals(13, shadowOf(checkout).getResultCode());

        shadowOf(home).receiveResult(opened, 13, null);
        OrderAheadCheckInActivity checkIn = next(home, OrderAheadCheckInActivity.class);
        // From check-in, the user views the order and cancels it there.
        checkIn.findViewById(R.id.order_ahead_button_view_order).performClick();
        OrderAheadConfirmationActivity confirmation = next(checkIn, OrderAheadConfirmationActivity.class);
        await(() -> "$4.61".equals(text(confirmation, R.id.order_ahead_confirmation_text_total_amount)));
        confirmation.findViewById(R.id.order_ahead_confirmation_button_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the cancel dialog closes the confirmation, and the order's state becomes
        // CANCELLED_BY_CUSTOMER.
        await(confirmation::isFinishing);
        assertEquals("CANCELLED_BY_CUSTOMER", lastOrder().get("state").getAsString());
    }

    @Test
    public void aTooLargeOrderIsToldInWordsAndKeepsTheBag() throws Exception {
        standIn.signInAt("4127");
        // 20 × 4.29 = 85.80 and 5 × 3.49 = 17.45, which sum to 103.25. With 7.5% tax that is
        // 110.99375, shown as $110.99, over the $100.00 limit.
        StandIn.bagWith("2001", 20, 4.29);
        OrderAheadBag bag = StandIn.bagWith("2002", 5, 3.49);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        OrderAheadCheckoutActivity checkout = Robolectric.buildActivity(OrderAheadCheckoutActivity.class, checkoutFrom(home)).setup().get();
        // 85.80 + 17.45 and 7.5% tax
        awaitDialog("Orders ahead can be up to $100.00; this one is $110.99.");
        // The refusal leaves the checkout open.
        assertFalse(checkout.isFinishing());
        // All 25 units (20 + 5) stay in the bag.
        assertEquals(25, bag.getItemCount());
    }
}
