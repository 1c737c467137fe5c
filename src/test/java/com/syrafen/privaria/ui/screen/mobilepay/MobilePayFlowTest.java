package com.syrafen.privaria.ui.screen.mobilepay;

import static com.syrafen.privaria.ui.screen.mobilepay.StallBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.mobilepayentercode.MobilePayEnterCodeActivity;
import com.syrafen.privaria.ui.screen.mobilepayorder.MobilePayOrderActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MobilePayFlowTest {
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
    public void atStore() {
        backend = new StallBackend(server);
        server.setDispatcher(backend);
        RuntimeEnvironment.getApplication().getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE)
                .edit().putString("currentStoreId", "1001").commit();
    }

    @Test
    public void stallCodeBeginsVisitThenOrderIsRungUpPaidWithGiftCardAndVisitEnds() {
        MobilePayEnterCodeActivity enterCode = Robolectric.setupActivity(MobilePayEnterCodeActivity.class);
        waitFor(() -> backend.requests.contains("GET /visits/me/current"));
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_1).performClick();
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_2).performClick();
        assertEquals("12", text(enterCode, R.id.mobile_pay_enter_code_text_code));
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_next).performClick();
        waitFor(enterCode::isFinishing);
        Intent next = shadowOf(enterCode).getNextStartedActivity();
        assertEquals(MobilePayOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, backend.locator);

        MobilePayOrderActivity order = Robolectric.buildActivity(MobilePayOrderActivity.class, next).setup().get();
        waitFor(() -> order.findViewById(R.id.mobile_pay_visit_placeholder_text_title) != null);

        backend.ringUp();
        waitFor(() -> order.findViewById(R.id.mobile_pay_order_entry_text_description) != null);
        assertEquals("1 × Cheeseburger", text(order, R.id.mobile_pay_order_entry_text_description));
        assertEquals(View.GONE, ((View) order.findViewById(R.id.mobile_pay_visit_placeholder_text_title).getParent()).getVisibility());
        View pay = order.findViewById(R.id.mobile_pay_order_widget_button_pay);
        waitFor(pay::isEnabled);
        assertTrue(text(order, R.id.mobile_pay_order_widget_text_payment_method).contains("2233"));

        pay.performClick();
        View done = order.findViewById(R.id.mobile_pay_order_widget_button_done);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals(order.getString(R.string.mobile_pay_order_status_paid, "p1"),
                text(order, R.id.mobile_pay_order_widget_text_status));

        done.performClick();
        waitFor(order::isFinishing);
        assertTrue(backend.requests.contains("POST /visits/closeVisit"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
