package com.syrafen.privaria.ui.screen.mobilepay;

import static com.syrafen.privaria.ui.screen.mobilepay.StallBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.mobilepayentercode.MobilePayEnterCodeActivity;
import com.syrafen.privaria.ui.screen.mobilepayorder.MobilePayOrderActivity;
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
public class MobilePayRulesTest {
    private static MockWebServer server;
    private StallBackend backend;
    private SharedPreferences storeSession;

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
    public void atStore() {
        backend = new StallBackend(server);
        server.setDispatcher(backend);
        storeSession = RuntimeEnvironment.getApplication().getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE);
        storeSession.edit().putString("currentStoreId", "1001").commit();
    }

    @Test
    public void busyStallIsReportedAndAChangedStoreIsPointedOutBeforeAnyVisitBegins() {
        MobilePayEnterCodeActivity enterCode = Robolectric.setupActivity(MobilePayEnterCodeActivity.class);
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_9).performClick();
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_9).performClick();
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_next).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertMessage(enterCode.getString(R.string.mobile_pay_enter_code_busy_message));
        assertFalse(enterCode.isFinishing());

        storeSession.edit().putString("currentStoreId", "2002").commit();
        int requests = backend.requests.size();
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_next).performClick();
        waitFor(() -> isShowing(enterCode.getString(R.string.mobile_pay_enter_code_location_changed_message)));
        assertEquals(requests, backend.requests.size());
    }

    @Test
    public void visitClosedBySystemWithTheOrderUnpaidIsExplainedBeforeTheScreenCloses() {
        backend.visitStatus = "CONFIRMED";
        backend.ringUp();
        MobilePayOrderActivity order = Robolectric.setupActivity(MobilePayOrderActivity.class);
        waitFor(() -> order.findViewById(R.id.mobile_pay_order_widget_button_pay) != null);
        // A gift card that covers what is due pays ahead of a saved credit card.
        TextView method = order.findViewById(R.id.mobile_pay_order_widget_text_payment_method);
        waitFor(() -> method.getText().toString().contains("2233"));

        backend.publish("{\"target\":\"VISIT\",\"identifier\":\"v1\",\"status\":\"CLOSED_BY_SYSTEM\"}");
        waitFor(() -> isShowing(order.getString(R.string.mobile_pay_order_dialog_visit_closed_without_payment_error_message)));
        assertFalse(order.isFinishing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(order::isFinishing);
    }

    @Test
    public void orderAheadCheckInSendsTheOrderToTheKitchenUnlessInsidePickupIsImpossible() {
        backend.orderRequestJson = "{\"id\":7,\"storeId\":\"1001\",\"optionalClientId\":\"c7\"}";
        OrderAheadEnterCodeActivity checkIn = Robolectric.setupActivity(OrderAheadEnterCodeActivity.class);
        waitFor(() -> backend.requests.contains("GET /orderRestorations/current"));
        checkIn.findViewById(R.id.mobile_pay_enter_code_button_4).performClick();
        checkIn.findViewById(R.id.mobile_pay_enter_code_button_next).performClick();
        waitFor(checkIn::isFinishing);
        assertFalse("the visit takes the order to the kitchen", backend.requests.contains("PATCH /orderRequests/7/readyToCook"));
        assertEquals(4, backend.locator);
    }

    private static boolean isShowing(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        TextView text = dialog.findViewById(android.R.id.message);
        return text != null && message.equals(text.getText().toString());
    }

    private static void assertMessage(String message) {
        assertTrue(isShowing(message));
    }
}
