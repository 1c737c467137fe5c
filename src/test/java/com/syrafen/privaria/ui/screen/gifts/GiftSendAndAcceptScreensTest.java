/*
 * Drives the gift screens under Robolectric against a StandIn backend that setUp builds fresh for
 * each test and tearDown stops. The send test walks the screens in order. It waits for the design
 * pager and the saved card to load, picks an amount so next enables, and feeds the recipient
 * screen's result back by hand. Then it reads the CreateGiftRequest handed to the confirm screen.
 * The confirm tests skip that walk and build ConfirmGiftActivity through openConfirm. The accept
 * tests go from a link through the dispatcher to AcceptGiftActivity and the celebration screen,
 * and they check the backend's gifts and cards through backend.call. Robolectric does not launch
 * started activities, so each step pops the started intent from the shadow and builds that
 * activity itself.
 */
package com.syrafen.privaria.ui.screen.gifts;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static com.syrafen.privaria.testing.StandIn.PASSWORD;
import static com.syrafen.privaria.testing.StandIn.PAT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.privaria.bff.mobile.client.model.CreateGiftRequest;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.GiftRecipient;
import com.syrafen.privaria.R;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.ui.screen.acceptgift.AcceptGiftActivity;
import com.syrafen.privaria.ui.screen.acceptgiftcelebration.AcceptGiftCelebrationActivity;
import com.syrafen.privaria.ui.screen.acceptgiftdispatcher.AcceptGiftDispatcherActivity;
import com.syrafen.privaria.ui.screen.confirmgift.ConfirmGiftActivity;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.selectgiftrecipient.SelectGiftRecipientActivity;
import com.syrafen.privaria.ui.screen.sendgift.SendGiftActivity;
import com.syrafen.privaria.ui.screen.welcome.WelcomeActivity;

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

import base.SvcImagePagerAdapter;

/**
 * Sending a gift (design, amount, recipient, card, confirmation) and taking one from its link,
 * against the backend stand-in, whose gifts and cards the screens change.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSendAndAcceptScreensTest {
    /**
     * Rebuilt before every test, so gifts sent, gifts claimed and cards created in one test are
     * not seen by the next.
     */
    private StandIn backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = new StandIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Casts the found view, so an id missing from the layout gives a NullPointerException and a
     * non-text view gives a ClassCastException rather than a failed assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the most recent dialog exists and is showing, then returns it. An older dialog
     * that is still showing also satisfies the wait, which is why the tests dismiss each dialog
     * before they trigger the next.
     */
    private static AlertDialog shownDialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the standard message view of an AlertDialog.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * setup() takes the screen through create, start and resume, so its backend requests are
     * already under way when it returns.
     */
    private SendGiftActivity openSendGift() {
        // Only the debug screen list opens it, by its class name.
        return Robolectric.buildActivity(SendGiftActivity.class,
                new Intent().setClassName(app, SendGiftActivity.class.getName())).setup().get();
    }

    @Test
    public void sendGiftShowsTheDesignsAndCardAndHandsTheAssembledGiftToConfirm() {
        backend.signInApp(PAT, PASSWORD);
        SendGiftActivity send = openSendGift();
        ViewPager designs = send.findViewById(R.id.send_gift_viewpager);
        // The three designs and the card row both come from backend replies that arrive after the
        // screen opens, so the test waits for both before it reads either.
        await(() -> designs.getAdapter().getCount() == 3
                && send.findViewById(R.id.select_payment_card_text_last_four_digits) != null);
        // The card the backend seeds for this account ends in 1111, and the same card's id shows
        // up later as cc-seed-1 in the request.
        assertTrue(text(send, R.id.select_payment_card_text_last_four_digits).endsWith("1111"));
        // each design is an image the stand-in serves
        for (int page = 0; page < 3; page++) {
            // requireView throws if the page's fragment has no view yet, so the pager must already
            // have created all three pages.
            View design = ((SvcImagePagerAdapter) designs.getAdapter()).getItem(page).requireView();
            await(() -> ((ImageView) design.findViewById(R.id.svc_image_item_image)).getDrawable() != null);
        }
        View next = send.findViewById(R.id.send_gift_button_next);
        assertFalse("no amount yet", next.isEnabled());
        // The view with id 2000 is the amount choice. Its value reaches the request as amount
        // 2000, which the confirm screen elsewhere shows as $20.00.
        send.findViewById(2000).performClick();
        assertTrue(next.isEnabled());

        // With no recipient yet, next opens the recipient picker for a result instead of moving on
        // to confirm.
        next.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(SelectGiftRecipientActivity.class.getName(), ask.intent.getComponent().getClassName());
        SelectGiftRecipientActivity recipient = Robolectric.buildActivity(SelectGiftRecipientActivity.class, ask.intent).setup().get();
        ((EditText) recipient.findViewById(R.id.select_gift_recipient_field_name)).setText("Bob");
        ((EditText) recipient.findViewById(R.id.select_gift_recipient_field_phone_or_email)).setText("bob@example.com");
        ((EditText) recipient.findViewById(R.id.select_gift_recipient_field_message)).setText("Enjoy");
        recipient.findViewById(R.id.select_gift_recipient_button_save).performClick();
        // Robolectric does not return results between activities, so the picker's result code and
        // data are handed back to the send screen by hand. Without this the recipient would never
        // be set.
        shadowOf(send).receiveResult(ask.intent, shadowOf(recipient).getResultCode(), shadowOf(recipient).getResultIntent());
        assertEquals("Bob", text(send, R.id.send_gift_text_recipient_name));
        assertEquals(View.GONE, send.findViewById(R.id.send_gift_button_add_recipient).getVisibility());

        // Now that a recipient is set, the same button starts the confirm screen.
        next.performClick();
        Intent confirm = shadowOf(send).getNextStartedActivity();
        assertEquals(ConfirmGiftActivity.class.getName(), confirm.getComponent().getClassName());
        CreateGiftRequest request = confirm.getParcelableExtra("EXTRA_CREATE_GIFT_REQUEST");
        assertEquals(2000, request.getAmount());
        // classic-blue is the design on the pager's first page, which stays selected because the
        // test never swipes.
        assertEquals("classic-blue", request.getImageId());
        assertEquals("cc-seed-1", request.getCreditCardId());
        assertEquals("bob@example.com", request.getRecipient().getEmail());
        assertEquals("Enjoy", request.getMessage());
        assertEquals("1111", ((CreditCard) confirm.getParcelableExtra("EXTRA_PAYMENT_CARD")).getLast4Digits());
    }

    /**
     * Builds the card from JSON with Gson so that each test can choose the expiry. The send screen
     * serves only as the context that ConfirmGiftActivity.start launches from, and the recipient
     * is given by phone with a null e-mail.
     */
    private ConfirmGiftActivity openConfirm(long amount, String expiry, String phone) {
        SendGiftActivity send = openSendGift();
        CreditCard card = new com.google.gson.Gson().fromJson("{\"cardIdentifier\":\"cc-seed-1\",\"lastFourDigits\":\"1111\","
                + "\"cardType\":\"visa\",\"expirationDate\":\"" + expiry + "\"}", CreditCard.class);
        ConfirmGiftActivity.start(send, new CreateGiftRequest.Builder().withAmount(amount).withImageId("cherry-limeade")
                .withCreditCardId("cc-seed-1").withRecipient(new GiftRecipient("Bob", phone, null))
                .withMessage("Enjoy").build(), card);
        // The intent that start fired is taken from the send screen's shadow and then built as a
        // real activity.
        return Robolectric.buildActivity(ConfirmGiftActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
    }

    @Test
    public void confirmingAGiftToAPhoneCreatesItTextsItAndMarksItSent() {
        backend.signInApp(PAT, PASSWORD);
        ConfirmGiftActivity confirm = openConfirm(2000, "0929", "3165550199");
        assertEquals("Bob", text(confirm, R.id.confirm_gift_text_recipient_name));
        assertEquals("3165550199", text(confirm, R.id.confirm_gift_text_recipient_phone_or_email));
        // An amount of 2000 is shown as $20.00, and the card as four bullets and its last four
        // digits.
        assertEquals("$20.00", text(confirm, R.id.confirm_gift_text_card_amount));
        assertEquals("\u2022\u2022\u2022\u2022 1111", text(confirm, R.id.confirm_gift_text_last_four_digits));

        // The sender's name in the text comes from the profile the screen asks for when it opens.
        await(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(confirm, "presenter"), "profile") != null);
        confirm.findViewById(R.id.confirm_gift_button_send).performClick();
        // Both are started at once, the text first; the latest is looked at first.
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The dashboard intent is popped first even though it was started second.
        assertEquals(DashboardActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        Intent sms = shadowOf(confirm).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:3165550199", sms.getDataString());
        // The body is made from the sender's profile name, the amount formatted as in the screen,
        // and the message.
        assertEquals("Pat sent you a $20.00 gift card! Enjoy", sms.getStringExtra("sms_body"));
        String pat = backend.token(PAT, PASSWORD);
        // The outbox status only turns SENT after the send goes through, so the test waits for it.
        // The backend reports the amount 2000 as the string 20.00.
        await(() -> outbox(pat).get("status").getAsString().equals("SENT"));
        assertEquals("20.00", outbox(pat).get("amount").getAsString());
        assertEquals("cherry-limeade", outbox(pat).get("imageId").getAsString());
    }

    /**
     * Takes only the first gift in the outbox, which is enough here because each test sends at
     * most one gift.
     */
    private JsonObject outbox(String token) {
        return backend.call("GET", "gifts/giftOutboxes/me", token, null).getAsJsonArray("gifts").get(0).getAsJsonObject();
    }

    /**
     * Three refusals are checked in turn. Each opens its own confirm screen, and each dialog is
     * dismissed so that the next shownDialog does not find it again.
     */
    @Test
    public void anExpiredCardAndAGiftToOneselfAreRefusedHereAndACardChargeTheBackendRefusesShowsTheTransactionError() {
        backend.signInApp(PAT, PASSWORD);
        // The expiry 0120 is refused at once as expired. There is no wait for the profile, so this
        // check does not depend on it.
        ConfirmGiftActivity expired = openConfirm(2000, "0120", "3165550199");
        expired.findViewById(R.id.confirm_gift_button_send).performClick();
        assertEquals(expired.getString(R.string.credit_card_error_expired), message(shownDialog()));
        shownDialog().dismiss();

        ConfirmGiftActivity toPat = openConfirm(2000, "0929", "3165550100"); // Pat's own phone
        // The same-account check compares the phone against the loaded profile, so the test waits
        // for the profile before it taps send.
        await(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(toPat, "presenter"), "profile") != null);
        toPat.findViewById(R.id.confirm_gift_button_send).performClick();
        assertEquals(toPat.getString(R.string.confirm_gift_sent_to_the_same_account_error_message), message(shownDialog()));
        shownDialog().dismiss();

        // 60000 goes past the gift limit of the StandIn backend. The backend's refusal is shown as
        // the card transaction error.
        ConfirmGiftActivity tooMuch = openConfirm(60000, "0929", "3165550199"); // over the stand-in's gift limit
        tooMuch.findViewById(R.id.confirm_gift_button_send).performClick();
        assertEquals(tooMuch.getString(R.string.credit_card_transaction_error_message), message(shownDialog()));
        // The refused charge leaves the sender's outbox empty.
        assertEquals(0, backend.call("GET", "gifts/giftOutboxes/me", backend.token(PAT, PASSWORD), null).getAsJsonArray("gifts").size());
    }

    /** Pat sends Sam a gift by e-mail; its id. */
    private String patSendsSamAGift() {
        // Creates the gift directly through the backend rather than the UI, with the amount as the
        // string 25.00, and returns the giftId from the reply.
        return backend.call("POST", "gifts", backend.token(PAT, PASSWORD), "{\"creditCardId\":\"cc-seed-1\",\"amount\":\"25.00\","
                + "\"imageId\":\"holiday-2026\",\"message\":\"Happy birthday\",\"recipient\":{\"name\":\"Sam\",\"email\":\"sam@example.com\"}}")
                .get("giftId").getAsString();
    }

    @Test
    public void aGiftLinkSignedInIsAcceptedIntoANewCardAndCelebrated() {
        // enroll returns the token for the new account, which is later used to read its wallet.
        String sam = backend.enroll("sam@example.com", "Sam");
        String giftId = patSendsSamAGift();
        backend.signInApp("sam@example.com", PASSWORD);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sonic://gift/" + giftId));
        assertEquals(AcceptGiftDispatcherActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        AcceptGiftDispatcherActivity dispatcher = Robolectric.buildActivity(AcceptGiftDispatcherActivity.class, link).setup().get();
        // The dispatcher finishes once it has started the accept screen, so the intent is read
        // only after that.
        await(dispatcher::isFinishing);
        Intent accept = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(AcceptGiftActivity.class.getName(), accept.getComponent().getClassName());

        AcceptGiftActivity accepting = Robolectric.buildActivity(AcceptGiftActivity.class, accept).setup().get();
        // The accept screen finishes once the claim has gone through. By then the new stored-value
        // card holds the gift's 25.00 and the gift reads CLAIMED.
        await(accepting::isFinishing);
        JsonObject card = backend.call("GET", "wallets/me/storedValueCards", sam, null).getAsJsonArray("storedValueCards").get(0).getAsJsonObject();
        assertEquals("25.00", card.get("balance").getAsString());
        // The gift's status is read with no token.
        assertEquals("CLAIMED", backend.call("GET", "gifts/" + giftId, null, null).get("status").getAsString());

        Intent celebrate = shadowOf(accepting).getNextStartedActivity();
        AcceptGiftCelebrationActivity celebration = Robolectric.buildActivity(AcceptGiftCelebrationActivity.class, celebrate).setup().get();
        assertEquals("Pat", text(celebration, R.id.accept_gift_celebration_text_sender_name));
        assertEquals(View.VISIBLE, celebration.findViewById(R.id.accept_gift_celebration_text_from).getVisibility());
        assertEquals("Happy birthday", text(celebration, R.id.accept_gift_celebration_text_message));
        // The celebration's call to action opens the dashboard and finishes the celebration
        // screen.
        celebration.findViewById(R.id.accept_gift_celebration_button_cta).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(celebration).getNextStartedActivity().getComponent().getClassName());
        assertTrue(celebration.isFinishing());
    }

    @Test
    public void aWebGiftLinkSignedOutAsksToSignInAndGoesOnWithItsCardUidGiftOnceSignedIn() {
        backend.enroll("sam@example.com", "Sam");
        String giftId = patSendsSamAGift();
        // The web link carries the gift's id in card_uid and an unrelated id=gift-0. The
        // EXTRA_GIFT_ID check below shows that card_uid is the one used.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privaria.example/gift?card_uid=" + giftId + "&id=gift-0"));
        AcceptGiftDispatcherActivity dispatcher = Robolectric.buildActivity(AcceptGiftDispatcherActivity.class, link).setup().get();
        AlertDialog dialog = shownDialog();
        assertEquals(dispatcher.getString(R.string.accept_gift_error_message_not_logged_in), message(dialog));
        // In the not-signed-in dialog, the negative button is the one that leads to sign-in.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work that the click posted to the main looper, so the welcome screen has been
        // started before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult welcome = shadowOf(dispatcher).getNextStartedActivityForResult();
        WelcomeActivity signIn = Robolectric.buildActivity(WelcomeActivity.class, welcome.intent).setup().get();

        signIn.findViewById(R.id.welcome_text_sign_in).performClick();
        // The sign-in page is a dialog whose e-mail and password fields are found by tag.
        AlertDialog page = shownDialog();
        ((EditText) page.getWindow().getDecorView().findViewWithTag("email")).setText("sam@example.com");
        ((EditText) page.getWindow().getDecorView().findViewWithTag("password")).setText(PASSWORD);
        page.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(signIn::isFinishing);
        // Only the result code is passed back. The dispatcher goes on with the gift id it kept
        // from the link, with no result data.
        shadowOf(dispatcher).receiveResult(welcome.intent, shadowOf(signIn).getResultCode(), null);
        await(dispatcher::isFinishing);
        Intent accept = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(giftId, accept.getStringExtra("EXTRA_GIFT_ID"));
        AcceptGiftActivity accepting = Robolectric.buildActivity(AcceptGiftActivity.class, accept).setup().get();
        await(accepting::isFinishing);
        assertEquals("25.00", backend.call("GET", "wallets/me/storedValueCards", null).getAsJsonArray("storedValueCards")
                .get(0).getAsJsonObject().get("balance").getAsString());
    }

    @Test
    public void aClaimedGiftAndAnUnknownOneEachShowTheirErrorAndLeave() {
        backend.enroll("sam@example.com", "Sam");
        String giftId = patSendsSamAGift();
        // The gift is claimed through the backend first, so the screen opens on a gift that is
        // already taken.
        backend.call("POST", "gifts/acceptGiftRequest", backend.token("sam@example.com", PASSWORD), "{\"giftId\":\"" + giftId + "\"}");
        backend.signInApp("sam@example.com", PASSWORD);
        AcceptGiftActivity claimed = Robolectric.buildActivity(AcceptGiftActivity.class,
                new Intent(app, AcceptGiftActivity.class).putExtra("EXTRA_GIFT_ID", giftId)).setup().get();
        AlertDialog taken = shownDialog();
        assertEquals(claimed.getString(R.string.accept_gift_error_message_taken), message(taken));
        // OK on the taken message is what finishes the screen.
        taken.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(claimed::isFinishing);

        AcceptGiftActivity unknown = Robolectric.buildActivity(AcceptGiftActivity.class,
                new Intent(app, AcceptGiftActivity.class).putExtra("EXTRA_GIFT_ID", "gift-0")).setup().get();
        // The latest dialog is still the taken one until the new screen shows its own, so the wait
        // requires a different dialog that is showing.
        await(() -> ShadowDialog.getLatestDialog() != taken && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(unknown.getString(R.string.accept_gift_error_message_invalid), message(shownDialog()));
    }
}
