/*
 * Tests OrderHistoryActivity against a StandIn backend that is rebuilt for each test. anOrderOf
 * places a real order ahead through the app's BffService: it quotes, orders, and then cancels
 * unless the order should stay under way. reorderThePastOrder opens the history, waits for its
 * single row, lays the list out and taps that row's reorder button. Each test then checks the
 * shared bag and the dialogs that come up: the offers loaded by the dashboard are applied, a full
 * bag asks before it is replaced, and an order still under way is not reordered.
 */
package com.syrafen.privaria.ui.screen.history;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;
import com.privaria.bff.mobile.client.model.OrderAheadPaymentInfo;
import com.privaria.bff.mobile.client.model.OrderAheadPaymentRequest;
import com.privaria.bff.mobile.client.model.OrderAheadRequest;
import com.privaria.bff.mobile.client.model.OrderCancelationBody;
import com.privaria.bff.mobile.client.model.OrderRequestIdentity;
import com.privaria.bff.mobile.client.model.OrderRequestPost;
import com.privaria.bff.mobile.client.model.PriceQuote;
import com.privaria.bff.mobile.client.model.PriceQuoteRequest;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.orderhistory.OrderHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The home screen's order drawer opens this one (DashboardActivity.openOrderHistory). Pat has ordered ahead. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {
    private StandIn standIn;

    @Before
    public void startBackend() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void stopBackend() {
        standIn.stop();
    }

    /** Pat orders one of the item (by its PLU) ahead at 4127 and, unless it stays under way, calls it off. */
    private void anOrderOf(String plu, boolean underWay) {
        // Signs in at store 4127, and every later request goes through the app's own BffService.
        // Each request passes through StandIn.answer, which hands back the value its callback
        // receives.
        BffService bff = standIn.signInAt("4127").getBffService();
        PriceQuote quote = StandIn.answer(cb -> bff.createPriceQuote2(new PriceQuoteRequest.Builder().withStoreId("4127")
                .withEntries(List.of(new PriceQuoteRequest.Entry.Builder().withItemId(plu).withQuantity(1).build())).build(), cb));
        // The order copies the quote's items, subtotal, tax and total, and takes its first next
        // pickup time, so it matches what the backend priced.
        OrderRequestPost order = new OrderRequestPost.Builder().withChannel("mobile").withStoreId("4127").withItems(quote.getItems())
                .withPickupTime(quote.getPickupTimes().getNextPickupTimes().get(0)).withSubtotal(quote.getSubtotal())
                .withTax(quote.getTax()).withTotal(quote.getTotal()).build();
        OrderAheadPaymentRequest payment = new OrderAheadPaymentRequest.Builder().withPaymentAmount(quote.getTotal())
                .withPaymentInfo(new OrderAheadPaymentInfo.Builder().withCreditCardId("cc-seed-1").build()).build();
        OrderRequestIdentity placed = StandIn.answer(cb -> bff.createOrderAhead2(new OrderAheadRequest(order, payment), cb));
        // An order left uncancelled stays open, and the history's presenter reports an order in
        // progress.
        if (underWay) {
            return;
        }
        // Cancelling by the user turns the order into a past order that the history can list and
        // reorder.
        StandIn.<HistoricalOrderRequest>answer(cb -> bff.cancelOrderRequest2(String.valueOf(placed.getId()),
                new OrderCancelationBody(OrderCancelationBody.USER, OrderCancelationBody.USER), cb));
    }

    /** The history, its one past order laid out (and the order under way found); clicks that order's reorder button. */
    private static OrderHistoryActivity reorderThePastOrder(String listed, boolean underWay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderHistoryActivity.class);
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.order_history_recycler);
        // Waits for the single row. When an order is under way, it also waits for the presenter's
        // private orderInProgress field, read by name through reflection, so that the reorder tap
        // meets the in-progress check.
        await(() -> list.getAdapter().getItemCount() == 1 && (!underWay
                || ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(history, "presenter"), "orderInProgress")));
        // Without a measure and layout pass the list has no bound rows, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // A row lists its items as quantity, ×, and name, for example 1 × Onion Rings.
        assertEquals(listed, ((TextView) row.itemView.findViewById(R.id.order_history_text_items)).getText().toString());
        row.itemView.findViewById(R.id.order_history_button_reorder).performClick();
        return history;
    }

    @Test
    public void aPastOrderIsListedAndReorderingPutsItInTheBagWithTheDiscountsInForce() {
        anOrderOf("3201", false);
        OrderAheadBag bag = StandIn.bag();
        // home has loaded the offers in force: a dollar off onion rings
        Robolectric.buildActivity(DashboardActivity.class).setup();
        await(() -> StandIn.app().getActivityComponent().getOrderSelections().getOffers() != null);

        OrderHistoryActivity history = reorderThePastOrder("1 × Onion Rings", false);
        // A reorder into an empty bag ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        assertEquals(1, bag.getItems().size());
        assertEquals("3201", bag.getItem(0).getPlu());
        assertEquals("ofr-1002", bag.getItem(0).getFoodDiscount().getId());
    }

    @Test
    public void reorderingOntoAFullBagAsksAndCanReplaceWhatIsThere() throws Exception {
        anOrderOf("1101", false);
        // The bag already holds another item, 4001, so the reorder has to ask before it adds
        // anything.
        OrderAheadBag bag = StandIn.bagWith("4001", 1, 2.19);

        OrderHistoryActivity history = reorderThePastOrder("1 × Classic Cheeseburger", false);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(history.getString(R.string.recent_orders_not_empty_cart_message), shadowOf(ask).getTitle().toString());
        // The positive button replaces the bag's contents, which leaves only the reordered item.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(history::isFinishing);
        assertEquals(1, bag.getItems().size());
        assertEquals("1101", bag.getItem(0).getPlu());
    }

    @Test
    public void anOrderStillUnderWayIsNotReordered() {
        anOrderOf("1101", true);

        OrderHistoryActivity history = reorderThePastOrder("1 × Classic Cheeseburger", true);
        // The in-progress dialog is shown instead of a reorder, the bag stays empty and the screen
        // stays open.
        assertEquals(history.getString(R.string.activity_dashboard_order_in_progress_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(StandIn.bag().isEmpty());
        assertFalse(history.isFinishing());
    }
}
