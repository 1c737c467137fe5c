/*
 * Tests the transaction history and the receipt screens against a FakeBackend that returns canned
 * JSON for each request line, as registered in startBackend. The history has two orders on two
 * pages. Only order 7 has the order and payment replies a receipt needs, so every receipt test
 * opens the first row. The tests check that pages load through the more button, that an empty
 * history shows its empty state, and that the receipt saves as a picture. The last test checks the
 * storage permission flow by setting SDK_INT to P and restoring it in a finally block.
 */
package com.syrafen.privaria.ui.screen.history;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.ui.screen.receipt.ReceiptActivity;
import com.syrafen.privaria.ui.screen.transactionhistory.TransactionHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryTest {
    /**
     * Format arguments are the id, the state and the orderId suffix. For example, format(ORDER, 7,
     * "CLOSED", 7) gives id 7 with orderId o7, which is what the orders/o7 routes answer to.
     */
    private static final String ORDER = "{\"id\":%d,\"storeId\":\"1001\",\"state\":\"%s\",\"orderId\":\"o%d\","
            + "\"subtotal\":\"5.09\",\"tax\":\"0.40\",\"total\":\"5.49\",\"createdAt\":\"2030-01-01T17:00:00.000Z\","
            + "\"entries\":[{\"itemId\":\"100\",\"description\":\"Cheeseburger\",\"quantity\":1,\"price\":\"5.09\"}]}";
    private FakeBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Page 0 holds closed order 7 and page 1 holds cancelled order 8. The store, order and
        // payment replies match only order 7's store 1001 and orderId o7.
        backend = new FakeBackend()
                .on("GET orderRequests/me?page=0&size=10", page(0, String.format(ORDER, 7, "CLOSED", 7)))
                .on("GET orderRequests/me?page=1&size=10", page(1, String.format(ORDER, 8, "CANCELLED_BY_CUSTOMER", 8)))
                .on("GET location/stores/1001", "{\"number\":\"1001\",\"name\":\"Main St\",\"streetAddress\":\"1 Main St\","
                        + "\"city\":\"Tulsa\",\"state\":\"OK\",\"postalCode\":\"74103\"}")
                .on("GET orders/o7", "{\"orderId\":\"o7\",\"orderState\":\"CLOSED\",\"amountDue\":\"0.00\",\"total\":\"5.49\"}")
                .on("GET orders/o7/payments", "{\"customerPaymentResponses\":[{\"fundingSourceType\":\"creditCard\","
                        + "\"cardNetwork\":\"visa\",\"cardLastFourDigits\":\"4242\",\"paymentAmount\":\"5.49\"}]}");
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    /** A page of the history (of two orders on two pages) holding the order given, if any. */
    private static String page(int page, String order) {
        // Every page reports two orders over two pages, which is what lets the list offer a second
        // page after the first.
        return "{\"orderRequests\":[" + order + "],\"pagination\":{\"page\":" + page
                + ",\"size\":10,\"totalElements\":2,\"totalPages\":2}}";
    }

    /** Taps the first past order and opens the receipt it starts. */
    private static ReceiptActivity openFirstReceipt(TransactionHistoryActivity history, RecyclerView list) {
        // Lays the list out again so that row 0 has a bound view holder to click.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The receipt is started some time after the click rather than during it, so the test
        // waits for the intent to appear.
        await(() -> shadowOf(history).peekNextStartedActivity() != null);
        Intent receiptIntent = shadowOf(history).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), receiptIntent.getComponent().getClassName());
        return Robolectric.buildActivity(ReceiptActivity.class, receiptIntent).setup().get();
    }

    @Test
    public void pastOrdersLoadByPageAndOneOpensAsAReceiptThatSavesAsAPicture() {
        TransactionHistoryActivity history = Robolectric.setupActivity(TransactionHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.transaction_history_recycler);
        // After page 0 the list has two entries: order 7, and at position 1 the row carrying the
        // more button.
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.transaction_history_button_more).performClick();
        // After page 1 loads, the count is still two, but position 1 now has view type 0, the one
        // the order rows have, since the last page leaves no more row.
        await(() -> list.getAdapter().getItemCount() == 2 && list.getAdapter().getItemViewType(1) == 0);

        ReceiptActivity receipt = openFirstReceipt(history, list);
        assertEquals("$5.49", ((TextView) receipt.findViewById(R.id.receipt_text_total_amount)).getText().toString());
        // The address and ticket number come from the store reply and from order 7, and the single
        // paid-with line comes from the one payment in the payments reply.
        assertEquals("Tulsa, OK 74103", ((TextView) receipt.findViewById(R.id.receipt_text_address_line_2)).getText().toString());
        assertEquals(receipt.getString(R.string.receipt_title_ticket_number, "7"),
                ((TextView) receipt.findViewById(R.id.receipt_text_ticket_number)).getText().toString());
        assertEquals(1, ((RecyclerView) receipt.findViewById(R.id.receipt_paid_with_recycler)).getAdapter().getItemCount());

        // At the SDK level in use here the toolbar action saves at once with no permission
        // request, writing receipt-7.png under the app's pictures directory.
        receipt.findViewById(R.id.toolbar_action).performClick();
        File saved = new File(receipt.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "receipt-7.png");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void noPastOrdersShowsTheEmptyState() {
        // This reply for page 0 is registered before the screen opens, so the first request gets
        // an empty list.
        backend.on("GET orderRequests/me?page=0&size=10", "{\"orderRequests\":[],\"pagination\":{\"page\":0,\"size\":10,"
                + "\"totalElements\":0,\"totalPages\":0}}");
        TransactionHistoryActivity history = Robolectric.setupActivity(TransactionHistoryActivity.class);
        View emptyText = history.findViewById(R.id.transaction_history_text_empty);
        await(() -> emptyText.getVisibility() == View.VISIBLE);
    }

    /** The OK of the dialog showing now, whose message is the given one. */
    private static void okOn(String message) {
        // Checks the dialog that is showing and its message, taps OK, and then runs the main
        // looper so the dismissal has happened before it checks that the dialog closed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onAndroid9SavingAsksForStorageFirstAndExplainsEveryRefusal() {
        TransactionHistoryActivity history = Robolectric.setupActivity(TransactionHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.transaction_history_recycler);
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        ReceiptActivity receipt = openFirstReceipt(history, list);
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String denied = receipt.getString(R.string.profile_storage_permission_denied_dialog_message);
        File saved = new File(receipt.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "receipt-7.png");
        assertFalse(saved.exists());
        // Android 9, where the app's storage permission (declared up to API 28) is among those it asks for
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // Makes the package declare only the storage permission, so on P the screen treats it as
        // one it must ask for.
        shadowOf(receipt.getPackageManager()).getInternalMutablePackageInfo(receipt.getPackageName()).requestedPermissions = new String[]{storage};
        try {
            // asked the first time; refused
            receipt.findViewById(R.id.toolbar_action).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(receipt).getLastRequestedPermission();
            // Robolectric does not answer permission requests, so the refusal is delivered to the
            // receipt by hand.
            receipt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            okOn(denied);
            // not asked again unprompted
            receipt.findViewById(R.id.toolbar_action).performClick();
            okOn(denied);
            // The second tap only explains the refusal. The last permission request is still the
            // first one, so no new request was made.
            assertSame(asked, shadowOf(receipt).getLastRequestedPermission());
            // when the system says to explain, the explanation's OK asks again; granted, the receipt is saved
            shadowOf(receipt.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
            receipt.findViewById(R.id.toolbar_action).performClick();
            okOn(receipt.getString(R.string.receipt_storage_permission_rationale_dialog_message));
            ShadowActivity.PermissionsRequest again = shadowOf(receipt).getLastRequestedPermission();
            assertNotSame(asked, again);
            // The permission is granted before the result is delivered, so any check the receipt
            // makes on it passes and the file is written.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
            receipt.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(saved.length() > 0);
        } finally {
            // SDK_INT is a static field that later tests would see, so it is set back in finally
            // even when an assertion above fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
