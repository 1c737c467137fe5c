package com.syrafen.privaria.ui.screen.history;

import static com.syrafen.privaria.ui.screen.mobilepay.StallBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.receipt.ReceiptActivity;
import com.syrafen.privaria.ui.screen.transactionhistory.TransactionHistoryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryTest {
    private static final String ORDER = "{\"id\":%d,\"storeId\":\"1001\",\"state\":\"%s\",\"orderId\":\"o%d\","
            + "\"subtotal\":\"5.09\",\"tax\":\"0.40\",\"total\":\"5.49\",\"createdAt\":\"2030-01-01T17:00:00.000Z\","
            + "\"entries\":[{\"itemId\":\"100\",\"description\":\"Cheeseburger\",\"quantity\":1,\"price\":\"5.09\"}]}";
    private static MockWebServer server;
    private static volatile boolean empty;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/orderRequests/me")) {
                    boolean first = path.contains("page=0");
                    String orders = empty ? "" : first ? String.format(ORDER, 7, "CLOSED", 7) : String.format(ORDER, 8, "CANCELLED_BY_CUSTOMER", 8);
                    return json("{\"orderRequests\":[" + orders + "],\"pagination\":{\"page\":" + (first ? 0 : 1)
                            + ",\"size\":10,\"totalElements\":2,\"totalPages\":" + (empty ? 0 : 2) + "}}");
                } else if (path.equals("/location/stores/1001")) {
                    return json("{\"number\":\"1001\",\"name\":\"Main St\",\"streetAddress\":\"1 Main St\",\"city\":\"Tulsa\",\"state\":\"OK\",\"postalCode\":\"74103\"}");
                } else if (path.equals("/orders/o7")) {
                    return json("{\"orderId\":\"o7\",\"orderState\":\"CLOSED\",\"amountDue\":\"0.00\",\"total\":\"5.49\"}");
                } else if (path.equals("/orders/o7/payments")) {
                    return json("{\"customerPaymentResponses\":[{\"fundingSourceType\":\"creditCard\",\"cardNetwork\":\"visa\","
                            + "\"cardLastFourDigits\":\"4242\",\"paymentAmount\":\"5.49\"}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("privaria.bffUrl", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Test
    public void pastOrdersLoadByPageAndOneOpensAsAReceiptThatSavesAsAPicture() {
        empty = false;
        TransactionHistoryActivity history = Robolectric.setupActivity(TransactionHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.transaction_history_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.transaction_history_button_more).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getAdapter().getItemViewType(1) == 0);

        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        Intent receiptIntent = shadowOf(history).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), receiptIntent.getComponent().getClassName());

        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, receiptIntent).setup().get();
        assertEquals("$5.49", ((TextView) receipt.findViewById(R.id.receipt_text_total_amount)).getText().toString());
        assertEquals("Tulsa, OK 74103", ((TextView) receipt.findViewById(R.id.receipt_text_address_line_2)).getText().toString());
        assertEquals(receipt.getString(R.string.receipt_title_ticket_number, "7"),
                ((TextView) receipt.findViewById(R.id.receipt_text_ticket_number)).getText().toString());
        assertEquals(1, ((RecyclerView) receipt.findViewById(R.id.receipt_paid_with_recycler)).getAdapter().getItemCount());

        receipt.findViewById(R.id.toolbar_action).performClick();
        File saved = new File(receipt.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "receipt-7.png");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void noPastOrdersShowsTheEmptyState() {
        empty = true;
        TransactionHistoryActivity history = Robolectric.setupActivity(TransactionHistoryActivity.class);
        View emptyText = history.findViewById(R.id.transaction_history_text_empty);
        waitFor(() -> emptyText.getVisibility() == View.VISIBLE);
    }
}
