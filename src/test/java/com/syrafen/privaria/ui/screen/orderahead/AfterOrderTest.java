package com.syrafen.privaria.ui.screen.orderahead;

import static com.syrafen.privaria.ui.screen.mobilepay.StallBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.mobilepay.StallBackend;
import com.syrafen.privaria.ui.screen.orderaheadcheckin.OrderAheadCheckInActivity;
import com.syrafen.privaria.ui.screen.orderaheadconfirmation.OrderAheadConfirmationActivity;
import com.syrafen.privaria.ui.screen.orderaheadentercode.OrderAheadEnterCodeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AfterOrderTest {
    private static final String ORDER = "{\"id\":7,\"storeId\":\"1001\",\"state\":\"%s\",\"orderId\":\"o7\","
            + "\"subtotal\":\"5.09\",\"tax\":\"0.40\",\"tipAmount\":\"1.00\",\"total\":\"6.49\","
            + "\"pickupTime\":\"2030-01-01T17:30:00.000Z\",\"createdAt\":\"2030-01-01T17:00:00.000Z\","
            + "\"entries\":[{\"itemId\":\"100\",\"description\":\"Cheeseburger\",\"quantity\":1,\"price\":\"5.09\"}]}";
    private static MockWebServer server;
    private StallBackend backend;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("privaria.bffUrl", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void orderPlaced() {
        backend = new StallBackend(server);
        server.setDispatcher(backend);
        backend.orderRequestJson = String.format(ORDER, "OPEN");
        backend.paymentsJson = "{\"customerPaymentResponses\":[{\"fundingSourceType\":\"SVC\","
                + "\"storedValueCardNumber\":\"6006491111222233\",\"paymentAmount\":\"6.49\"}]}";
    }

    private void atStore(String storeId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE)
                .edit().putString("currentStoreId", storeId).commit();
    }

    @Test
    public void onTheLotTheUserChecksInOrViewsTheOrderAndCanCancelIt() {
        atStore("1001");
        OrderAheadCheckInActivity checkIn = Robolectric.setupActivity(OrderAheadCheckInActivity.class);
        View checkInButton = checkIn.findViewById(R.id.order_ahead_button_checkin);
        waitFor(checkInButton::isEnabled);
        checkInButton.performClick();
        assertEquals(OrderAheadEnterCodeActivity.class.getName(),
                shadowOf(checkIn).getNextStartedActivity().getComponent().getClassName());
        checkIn.findViewById(R.id.order_ahead_button_view_order).performClick();
        assertEquals(OrderAheadConfirmationActivity.class.getName(),
                shadowOf(checkIn).getNextStartedActivity().getComponent().getClassName());

        OrderAheadConfirmationActivity confirmation = Robolectric.setupActivity(OrderAheadConfirmationActivity.class);
        TextView total = confirmation.findViewById(R.id.order_ahead_confirmation_text_total_amount);
        waitFor(() -> "$6.49".equals(total.getText().toString()));
        assertEquals(View.VISIBLE, confirmation.findViewById(R.id.order_ahead_confirmation_entry_tip).getVisibility());
        RecyclerView paidWith = confirmation.findViewById(R.id.order_ahead_confirmation_paid_with_recycler);
        waitFor(() -> paidWith.getAdapter().getItemCount() == 1);

        confirmation.findViewById(R.id.order_ahead_confirmation_button_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(confirmation::isFinishing);
        assertTrue(backend.requests.contains("PATCH /orderRequests/7/cancel"));
        assertEquals(5601, shadowOf(confirmation).getResultCode());
    }

    @Test
    public void awayFromTheStoreCheckInStaysOffAndACookingOrderCannotBeCancelled() {
        atStore("2002");
        backend.orderRequestJson = String.format(ORDER, "READY_TO_COOK");
        OrderAheadCheckInActivity checkIn = Robolectric.setupActivity(OrderAheadCheckInActivity.class);
        waitFor(() -> backend.requests.contains("GET /orderRestorations/current"));
        assertFalse(checkIn.findViewById(R.id.order_ahead_button_checkin).isEnabled());

        OrderAheadConfirmationActivity confirmation = Robolectric.setupActivity(OrderAheadConfirmationActivity.class);
        TextView total = confirmation.findViewById(R.id.order_ahead_confirmation_text_total_amount);
        waitFor(() -> "$6.49".equals(total.getText().toString()));
        assertEquals(View.GONE, confirmation.findViewById(R.id.order_ahead_confirmation_button_cancel).getVisibility());
    }
}
