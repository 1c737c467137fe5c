/*
 * Opens the order-ahead check-in and confirmation screens against a FakeBackend that serves one
 * store and a current order restoration, with the saved current store set to a different store
 * than the order's. The test checks that check-in stays disabled away from the order's store. It
 * also checks that the confirmation screen shows the order total and hides cancel for an order in
 * the READY_TO_COOK state.
 */
package com.syrafen.privaria.ui.screen.orderahead;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.ui.screen.orderaheadcheckin.OrderAheadCheckInActivity;
import com.syrafen.privaria.ui.screen.orderaheadconfirmation.OrderAheadConfirmationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AfterOrderTest {
    /**
     * The later steps compare against this order's storeId 1001 and total 6.49: the saved store
     * 2002 differs from 1001, and the confirmation is expected to show "$6.49".
     */
    private static final String ORDER = "{\"id\":7,\"storeId\":\"1001\",\"state\":\"READY_TO_COOK\",\"orderId\":\"o7\","
            + "\"subtotal\":\"5.09\",\"tax\":\"0.40\",\"tipAmount\":\"1.00\",\"total\":\"6.49\","
            + "\"pickupTime\":\"2030-01-01T17:30:00.000Z\",\"createdAt\":\"2030-01-01T17:00:00.000Z\","
            + "\"entries\":[{\"itemId\":\"100\",\"description\":\"Cheeseburger\",\"quantity\":1,\"price\":\"5.09\"}]}";
    private static final String STORE = "{\"number\":\"1001\",\"name\":\"Main St\",\"streetAddress\":\"1 Main St\"}";

    @Test
    public void awayFromTheStoreCheckInStaysOffAndACookingOrderCannotBeCancelled() throws Exception {
        FakeBackend backend = new FakeBackend().on("GET location/stores/1001", STORE).on("GET orderRestorations/current",
                "{\"store\":" + STORE + ",\"orderRequest\":" + ORDER + "}");
        // commit() writes synchronously, so the differing current store id is saved before the
        // check-in activity is created and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE)
                .edit().putString("currentStoreId", "2002").commit();
        OrderAheadCheckInActivity checkIn = Robolectric.setupActivity(OrderAheadCheckInActivity.class);
        // Blocks until the backend's bodyOf returns non-null for the restoration route, so the
        // button state is read only after that point.
        await(() -> backend.bodyOf("GET orderRestorations/current") != null);
        assertFalse(checkIn.findViewById(R.id.order_ahead_button_checkin).isEnabled());

        OrderAheadConfirmationActivity confirmation = Robolectric.setupActivity(OrderAheadConfirmationActivity.class);
        TextView total = confirmation.findViewById(R.id.order_ahead_confirmation_text_total_amount);
        // The total text fills in asynchronously, so the test waits for "$6.49" before reading the
        // cancel button.
        await(() -> "$6.49".equals(total.getText().toString()));
        assertEquals(View.GONE, confirmation.findViewById(R.id.order_ahead_confirmation_button_cancel).getVisibility());
        backend.shutdown();
    }
}
