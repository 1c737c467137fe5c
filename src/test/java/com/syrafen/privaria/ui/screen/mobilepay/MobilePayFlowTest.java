/*
 * Drives mobile pay end to end on Robolectric against a StandIn backend signed in at store 4127. A
 * stall code typed on the keypad begins a visit and hands over to the order screen; the backend
 * then rings up an order, and the screen pays for it and closes. A fresh StandIn is started before
 * each test and stopped after it, so no visit or wallet change carries into the next test. The
 * helpers open the keypad with its stall type, wait for it to finish into the order screen and
 * read the latest dialog, and the tests poll the UI with await because backend answers arrive
 * asynchronously.
 */
package com.syrafen.privaria.ui.screen.mobilepay;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.privaria.bff.mobile.client.model.Visit;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.mobilepayentercode.MobilePayEnterCodeActivity;
import com.syrafen.privaria.ui.screen.mobilepayorder.MobilePayOrderActivity;
import com.syrafen.privaria.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xe.StoreSession;

/** Mobile pay against the backend stand-in: Pat at store 4127, opened from the order drawer's stall row. */
@RunWith(RobolectricTestRunner.class)
public class MobilePayFlowTest {
    private StandIn standIn;

    @Before
    public void startBackend() throws Exception {
        standIn = new StandIn();
        standIn.signInAt("4127");
    }

    @After
    public void stopBackend() {
        standIn.stop();
    }

    /** As the order drawer's stall row opens it (DashboardActivity.openMobilePay), the stall's code keys pressed. */
    private static MobilePayEnterCodeActivity enterStall(int... keys) {
        // StandIn.startedBy yields the Intent passed to buildActivity, built through
        // MobilePayEnterCodeActivity.start with the stall type, so the keypad gets the same extras
        // as a real launch rather than ones written by hand.
        MobilePayEnterCodeActivity enterCode = Robolectric.buildActivity(MobilePayEnterCodeActivity.class,
                StandIn.startedBy(home -> MobilePayEnterCodeActivity.start(home, "stall"))).setup().get();
        // Keys are clicked in the given order, so passing button_1 then button_2 enters the code
        // 12, which the first test later reads back as the visit's locator.
        for (int key : keys) {
            enterCode.findViewById(key).performClick();
        }
        // Next is pressed only once here; a test that needs a second try, such as the busy-stall
        // one, presses it again itself.
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_next).performClick();
        return enterCode;
    }

    /** The order screen that the stall code opens once its visit has begun. */
    private static MobilePayOrderActivity orderFrom(MobilePayEnterCodeActivity enterCode) {
        // The keypad is expected to finish once the visit has begun, so waiting on isFinishing
        // makes sure the order screen's launch is recorded before the intent is read.
        await(enterCode::isFinishing);
        Intent next = shadowOf(enterCode).getNextStartedActivity();
        assertEquals(MobilePayOrderActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MobilePayOrderActivity.class, next).setup().get();
    }

    /**
     * True only when the newest dialog is still showing and its standard message view holds
     * exactly this text. An older or dismissed dialog does not count, and a missing dialog or
     * message view gives false instead of throwing.
     */
    private static boolean isShowing(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
        return text != null && message.equals(text.getText().toString());
    }

    @Test
    public void stallCodeBeginsVisitTheStallRingsUpTheOrderItIsPaidWithTheSavedCardAndTheVisitEnds() {
        MobilePayEnterCodeActivity enterCode = enterStall(R.id.mobile_pay_enter_code_button_1, R.id.mobile_pay_enter_code_button_2);
        // The stall type switches the keypad's title to its stall wording.
        assertEquals(enterCode.getString(R.string.mobile_pay_enter_code_title_stall),
                ((TextView) enterCode.findViewById(R.id.mobile_pay_enter_code_text_title)).getText().toString());
        MobilePayOrderActivity order = orderFrom(enterCode);
        await(() -> order.findViewById(R.id.mobile_pay_visit_placeholder_text_title) != null);
        // Reads the current visit straight from the app's backend service to check that the typed
        // code 12 became the visit's locator.
        Visit visit = StandIn.answer(cb -> StandIn.app().getBffService().getCurrentVisit2(cb));
        assertEquals(12, visit.getLocator());

        // The backend rings up item 1201 on this visit, as a stall would; the order screen is then
        // only waited on, with no tap.
        standIn.stub.ringUp(visit.getVisitId(), "1201");
        await(() -> order.findViewById(R.id.mobile_pay_order_entry_text_description) != null);
        View pay = order.findViewById(R.id.mobile_pay_order_widget_button_pay);
        // Pay is clicked only after it turns enabled, since it is not enabled as soon as the order
        // shows.
        await(pay::isEnabled);
        String method = ((TextView) order.findViewById(R.id.mobile_pay_order_widget_text_payment_method)).getText().toString();
        // Passing the text as the message makes a failure print which payment method was shown
        // instead of the saved card.
        assertTrue(method, method.contains("visa ending 1111"));

        pay.performClick();
        View done = order.findViewById(R.id.mobile_pay_order_widget_button_done);
        await(() -> done.getVisibility() == View.VISIBLE);

        done.performClick();
        await(order::isFinishing);
        // A null current visit from the backend shows that Done ended the visit itself, not only
        // the screen.
        assertNull(standIn.call("GET", "visits/me/current", null));
    }

    @Test
    public void aBusyStallIsReportedAndAChangedStoreIsPointedOutBeforeAnyVisitBegins() {
        // Another account is enrolled and begins a visit at locator 7 in the same store first, so
        // typing 7 below reaches a stall that is already in use.
        standIn.call("POST", "visits", standIn.enroll("sam@example.com", "Sam"), "{\"storeId\":4127,\"visitLocator\":7}");
        MobilePayEnterCodeActivity enterCode = enterStall(R.id.mobile_pay_enter_code_button_7);
        await(() -> isShowing(enterCode.getString(R.string.mobile_pay_enter_code_busy_message)));
        // A busy stall leaves the keypad open, so the user can try again from the same screen.
        assertFalse(enterCode.isFinishing());

        // The stored store changes to 4133 between the two tries, so the second press of next runs
        // against a different current store.
        new StoreSession(RuntimeEnvironment.getApplication()).setCurrentStoreId("4133");
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_next).performClick();
        await(() -> isShowing(enterCode.getString(R.string.mobile_pay_enter_code_location_changed_message)));
        // Neither try began a visit for the signed-in user.
        assertNull(standIn.call("GET", "visits/me/current", null));
    }

    @Test
    public void aVisitTheSystemClosesWithTheOrderUnpaidIsExplainedBeforeTheScreenCloses() {
        // A gift card that covers what is due pays ahead of the saved credit card.
        standIn.call("POST", "wallets/me/purchaseStoredValueCardRequest", "{\"amount\":\"25.00\",\"svcImageId\":\"classic-blue\","
                + "\"paymentCardIdentifier\":\"cc-seed-1\",\"isPreferred\":false}");
        // The new gift card's number is read from the wallet's stored value cards, where it is the
        // first entry; its last four digits are what the payment line must show.
        String giftCard = standIn.call("GET", "wallets/me/storedValueCards", null).getAsJsonArray("storedValueCards")
                .get(0).getAsJsonObject().get("svcNumber").getAsString();
        MobilePayOrderActivity order = orderFrom(enterStall(R.id.mobile_pay_enter_code_button_1, R.id.mobile_pay_enter_code_button_2));
        await(() -> order.findViewById(R.id.mobile_pay_visit_placeholder_text_title) != null);
        standIn.stub.ringUp(standIn.call("GET", "visits/me/current", null).get("visitId").getAsString(), "1201");
        await(() -> order.findViewById(R.id.mobile_pay_order_widget_button_pay) != null);
        TextView method = order.findViewById(R.id.mobile_pay_order_widget_text_payment_method);
        // Waiting for the gift card's last four digits shows that it was chosen over the saved
        // credit card.
        await(() -> method.getText().toString().contains(giftCard.substring(giftCard.length() - 4)));

        // Pat's visit at another stall closes this one.
        standIn.call("POST", "visits", "{\"storeId\":4127,\"visitLocator\":13}");
        // The order screen explains that the visit closed without payment and stays open while the
        // message is showing.
        await(() -> isShowing(order.getString(R.string.mobile_pay_order_dialog_visit_closed_without_payment_error_message)));
        assertFalse(order.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only after the dialog's positive button is pressed.
        await(order::isFinishing);
    }
}
