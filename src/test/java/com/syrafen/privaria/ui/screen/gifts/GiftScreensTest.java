/*
 * Covers the gift screens under Robolectric, with a FakeBackend made for each test and routes
 * registered before the screen is set up. text reads a TextView's string by id, and tap sends a
 * real down and up touch pair through the window so an outbox row is opened the way a finger would
 * open it. The tests check the recipient form's validation and the request it returns, and the
 * sent-gift detail's cancel flow and its claimed state. They also check the outbox's retry dialog
 * after a server error, and the received-gift detail, including its exit when opened without a
 * gift.
 */
package com.syrafen.privaria.ui.screen.gifts;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.privaria.bff.mobile.client.model.CreateGiftRequest;
import com.privaria.bff.mobile.client.model.Gift;
import com.syrafen.privaria.R;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.ui.screen.giftoutbox.GiftOutboxActivity;
import com.syrafen.privaria.ui.screen.receivedgiftdetails.ReceivedGiftDetailsActivity;
import com.syrafen.privaria.ui.screen.selectgiftrecipient.SelectGiftRecipientActivity;
import com.syrafen.privaria.ui.screen.sentgiftdetail.SentGiftDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The gift screens against a backend on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftScreensTest {
    /**
     * One sent gift worth 20.00, with a phone recipient and a visa card ending in 1111. Tests
     * change its status by replacing the quoted "SENT".
     */
    private static final String GIFT = "{\"giftId\":\"g1\",\"amount\":\"20.00\",\"imageId\":\"img1\",\"message\":\"Enjoy\","
            + "\"status\":\"SENT\",\"senderName\":\"Ann\",\"createdAt\":\"2024-05-01T10:00:00.000Z\",\"updatedAt\":\"2024-05-02T10:00:00.000Z\","
            + "\"recipient\":{\"name\":\"Bob\",\"phone\":\"5551234567\"},\"creditCard\":{\"cardType\":\"visa\",\"lastFourDigits\":\"1111\"}}";

    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger on the middle of the view, as the screen's window gets it. */
    private static void tap(android.app.Activity screen, View view) {
        // getLocationInWindow gives the view's top-left corner in window coordinates, and half the
        // size is added to reach the center; a row 1080 wide at x 0 gets x 540.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time and the up comes 50 ms later, so they read as one
        // short tap. Dispatching from the decor view sends them through the window's normal touch
        // routing to the row.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The view runs its click from a message it posts on the up event, so the main looper is
        // idled for the click's effects to finish before tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recipientFormSavesOnlyANamedValidContact() {
        SelectGiftRecipientActivity screen = Robolectric.buildActivity(SelectGiftRecipientActivity.class).setup().get();
        View save = screen.findViewById(R.id.select_gift_recipient_button_save);
        EditText contact = screen.findViewById(R.id.select_gift_recipient_field_phone_or_email);

        ((EditText) screen.findViewById(R.id.select_gift_recipient_field_name)).setText("Bob");
        // Six digits are too few for a phone number.
        contact.setText("555123");
        assertFalse("a phone number needs 10 digits", save.isEnabled());
        // An email address passes as a contact, so save becomes enabled.
        contact.setText("bob@example.com");
        assertTrue(save.isEnabled());
        ((EditText) screen.findViewById(R.id.select_gift_recipient_field_message)).setText("Enjoy");
        // "Enjoy" is 5 characters and the counter shows 95, so the message allows 100 characters.
        assertEquals("95", text(screen, R.id.select_gift_recipient_text_remaining_number_of_characters));

        save.performClick();
        // Save returns the request in the result intent. Because the contact was an email, it
        // fills the email field and leaves phone null.
        CreateGiftRequest request = shadowOf(screen).getResultIntent().getParcelableExtra("EXTRA_CREATE_GIFT_REQUEST");
        assertEquals("Bob", request.getRecipient().getName());
        assertEquals("bob@example.com", request.getRecipient().getEmail());
        assertNull(request.getRecipient().getPhone());
        assertEquals("Enjoy", request.getMessage());
    }

    @Test
    public void outboxListsSentGiftsAndTheDetailCancelsOne() {
        // Routes for the outbox list, the gift fetched by id, and the cancel call, which answers
        // 204.
        backend.on("GET gifts/giftOutboxes/me", "{\"gifts\":[" + GIFT + "]}")
                .on("GET gifts/g1", GIFT)
                .on("POST gifts/cancelGiftRequest", 204, "");
        // As send gift's outbox link opens it (SendGiftActivity.navigateToOutbox).
        GiftOutboxActivity outbox = Robolectric.buildActivity(GiftOutboxActivity.class,
                StandIn.startedBy(GiftOutboxActivity::start)).setup().get();
        RecyclerView list = outbox.findViewById(R.id.gift_outbox_recycler_sent_gifts);
        // The sent list is polled until the one gift's row is attached.
        await(() -> list.getChildCount() == 1);
        tap(outbox, list.getChildAt(0));

        Intent next = shadowOf(outbox).getNextStartedActivity();
        SentGiftDetailActivity detail = Robolectric.buildActivity(SentGiftDetailActivity.class, next).setup().get();
        // The detail screen fetches the gift by id, so the test waits for the name to appear
        // before checking the other fields.
        await(() -> text(detail, R.id.sent_gift_detail_text_name).equals("Bob"));
        assertEquals("$20.00", text(detail, R.id.sent_gift_detail_text_amount));
        assertEquals("5551234567", text(detail, R.id.sent_gift_detail_text_phone_email));
        assertTrue(text(detail, R.id.sent_gift_detail_text_status).startsWith("Sent "));
        // The payment is shown as four bullet characters, a space, and the last four digits.
        assertEquals("\u2022\u2022\u2022\u2022 1111", text(detail, R.id.sent_gift_detail_text_payment));

        detail.findViewById(R.id.sent_gift_detail_text_cancel).performClick();
        // After cancelling, the status text changes to Canceled, and the recorded body holds only
        // the gift id.
        await(() -> text(detail, R.id.sent_gift_detail_text_status).startsWith("Canceled "));
        assertEquals("{\"giftId\":\"g1\"}", backend.bodyOf("POST gifts/cancelGiftRequest"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled after the dialog's positive button, so its dismissal and the
        // screen's finish run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aClaimedGiftCannotBeCanceledAndAFailedOutboxOffersRetry() {
        // Replacing the quoted value changes only the status field, since no other value in GIFT
        // is that string.
        String claimed = GIFT.replace("\"SENT\"", "\"CLAIMED\"");
        backend.on("GET gifts/g1", claimed);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SentGiftDetailActivity.class)
                .putExtra("gift", new Gson().fromJson(claimed, Gift.class));
        SentGiftDetailActivity detail = Robolectric.buildActivity(SentGiftDetailActivity.class, intent).setup().get();
        await(() -> text(detail, R.id.sent_gift_detail_text_status).startsWith("Claimed "));
        // A claimed gift hides the cancel control altogether.
        assertEquals(View.GONE, detail.findViewById(R.id.sent_gift_detail_text_cancel).getVisibility());

        // The outbox route now answers 500 with an error body, which should make the screen show a
        // dialog.
        backend.on("GET gifts/giftOutboxes/me", 500, "{\"errors\":[{\"code\":\"down\"}]}");
        Robolectric.buildActivity(GiftOutboxActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The route is registered again with an empty list before retrying.
        backend.on("GET gifts/giftOutboxes/me", "{\"gifts\":[]}");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Two requests to the outbox path show that the dialog's positive button fetched the list
        // again.
        await(() -> backend.requests.stream().filter(r -> r.getPath().endsWith("gifts/giftOutboxes/me")).count() == 2);
    }

    @Test
    public void receivedGiftShowsAmountSenderAndClaimDate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceivedGiftDetailsActivity.class)
                .putExtra("EXTRA_GIFT", new Gson().fromJson(GIFT, Gift.class));
        ReceivedGiftDetailsActivity screen = Robolectric.buildActivity(ReceivedGiftDetailsActivity.class, intent).setup().get();
        // These values come from the EXTRA_GIFT extra alone, since no backend route is registered
        // in this test.
        assertEquals("$20.00", text(screen, R.id.received_gift_details_text_amount));
        assertEquals("Ann", text(screen, R.id.received_gift_details_text_sender_name));
        assertEquals("Enjoy", text(screen, R.id.received_gift_details_text_message));
        assertTrue(text(screen, R.id.received_gift_details_text_claimed_date).startsWith("Claimed May "));

        // Built without the EXTRA_GIFT extra, the screen finishes at once.
        ReceivedGiftDetailsActivity empty = Robolectric.buildActivity(ReceivedGiftDetailsActivity.class).setup().get();
        assertTrue("no gift: back out", empty.isFinishing());
    }
}
