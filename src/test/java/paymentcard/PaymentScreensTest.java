/*
 * Drives the payment and gift card screens end to end under Robolectric. Each screen is opened
 * with the intent its caller started, and results are handed back by hand. Most tests run against
 * StandIn and read its state back through call. The refusal and error cases script FakeBackend
 * routes instead and inspect the requests it received. Helpers find the next started screen, lay
 * out list rows, reach a validation widget's input and error views, and walk checkout through its
 * pay, tip and confirm sheets. The after hook stops whichever backend the test started.
 */
package paymentcard;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.ui.screen.addexistinggiftcard.AddExistingGiftCardActivity;
import com.syrafen.privaria.ui.screen.addpaymentcard.AddPaymentCardActivity;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.editpaymentcard.EditPaymentCardActivity;
import com.syrafen.privaria.ui.screen.giftcardautoreloadsettings.GiftCardAutoReloadSettingsActivity;
import com.syrafen.privaria.ui.screen.managegiftcard.ManageGiftCardActivity;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutActivity;
import com.syrafen.privaria.ui.screen.paymentmethods.PaymentMethodsActivity;
import com.syrafen.privaria.ui.screen.paymentoptions.NewPaymentMethodActivity;
import com.syrafen.privaria.ui.screen.paymentoptions.PaymentOptionsActivity;
import com.syrafen.privaria.ui.screen.reviewsavedcards.ReviewSavedCardsActivity;
import com.syrafen.privaria.ui.screen.sendgift.SendGiftActivity;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Calendar;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stores.StoreTestSupport;
import xe.StoreSession;

/**
 * The payment and gift card screens, opened as their callers open them: against the backend
 * stand-in (signed in as its demo account, whose wallet holds a visa ending 1111), which also
 * answers the payment gateway's account-tokens route; refusals against a canned backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
    /**
     * The expiry is December of the current two-digit year plus three, an expiry the add-card
     * forms accept as still ahead.
     */
    private static final String EXPIRY = String.format("12/%02d", Calendar.getInstance().get(Calendar.YEAR) % 100 + 3);

    private StandIn standIn;
    private FakeBackend fake;

    @After
    public void tearDown() throws Exception {
        // Each test starts at most one of the two backends, and the null checks skip the one it
        // left unset.
        if (standIn != null) {
            standIn.stop();
        }
        if (fake != null) {
            fake.shutdown();
        }
    }

    /** The stand-in as backend and gateway, signed in as pat@example.com. */
    private void standIn() throws Exception {
        standIn = new StandIn();
        standIn.signInAsPat();
    }

    private String call(String verb, String path, String json) {
        // String.valueOf turns a null response into the text "null", so the contains and matches
        // checks on the result do not throw.
        return String.valueOf(standIn.call(verb, path, json));
    }

    private static Intent opened(Activity from, Class<?> screen) {
        // Waits until the screen has started something, then drains its queue of started intents.
        // Intents for other screens are taken off and dropped, and the first intent for the wanted
        // class is returned.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not opened");
    }

    private static View row(RecyclerView list, int position) {
        // The list is laid out first, because a view holder for a position exists only once a
        // layout pass has bound it. An unbound position returns null, and reading its itemView
        // would throw.
        StoreTestSupport.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static EditText field(Activity screen, int id) {
        // The form fields are ValidationInputWidgets, and the text goes into the EditText each one
        // holds.
        return ((ValidationInputWidget) screen.findViewById(id)).getInputField();
    }

    private static int errorOf(Activity screen, int field) {
        // Each field widget has its own error text. The tests compare its visibility with VISIBLE
        // for an error and INVISIBLE for none.
        return screen.findViewById(field).findViewById(R.id.validation_input_text_error).getVisibility();
    }

    /** Checkout as the home screen opens it (the order drawer's checkout row), once it shows what pays. */
    private static OrderAheadCheckoutActivity checkout(DashboardActivity home, String paidWith) {
        // openOrderCheckout starts checkout for a result, so the intent comes from the for-result
        // queue rather than through opened.
        home.openOrderCheckout();
        OrderAheadCheckoutActivity checkout = Robolectric.buildActivity(OrderAheadCheckoutActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // Checkout counts as ready once the total shows a dollar amount and the payment line
        // contains the expected text, such as a card's last four digits or a method's label.
        await(() -> text(checkout, R.id.order_ahead_checkout_text_total_amount).startsWith("$")
                && text(checkout, R.id.select_svc_text_card).contains(paidWith));
        return checkout;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Pay, no tip, the offered pickup time: the order is placed and checkout closes with 12. */
    private static void pay(OrderAheadCheckoutActivity checkout) {
        // The pay click brings up the tip sheet, the no-tip button brings up the confirmation
        // sheet, and confirming places the order. Each sheet is looked up by its fragment tag once
        // it appears.
        checkout.findViewById(R.id.order_ahead_checkout_button_pay).performClick();
        await(() -> checkout.getSupportFragmentManager().findFragmentByTag("tipBottomSheet") != null);
        checkout.getSupportFragmentManager().findFragmentByTag("tipBottomSheet").getView()
                .findViewById(R.id.tip_bottom_sheet_button_no_tip).performClick();
        await(() -> checkout.getSupportFragmentManager().findFragmentByTag("bottomSheetDialog") != null);
        checkout.getSupportFragmentManager().findFragmentByTag("bottomSheetDialog").getView()
                .findViewById(R.id.order_ahead_bottom_sheet_button_confirm).performClick();
        await(checkout::isFinishing);
        assertEquals(12, shadowOf(checkout).getResultCode());
    }

    @Test
    public void profilePaymentRowListsTheWalletWhoseCardIsEditedOnTheBackend() throws Exception {
        standIn();
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The profile's payment row opens the wallet list.
        home.findViewById(R.id.profile_payment).performClick();
        Intent intent = opened(home, PaymentMethodsActivity.class);
        ActivityController<PaymentMethodsActivity> methods = Robolectric.buildActivity(PaymentMethodsActivity.class, intent).setup();
        RecyclerView list = methods.get().findViewById(R.id.payment_methods_recycler);
        // The list has two rows: the wallet's one card, then the row that opens the new-method
        // screen.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The card title is four bullet characters followed by the last four digits, and the
        // detail line is the cardholder name.
        assertEquals("\u2022\u2022\u2022\u2022 1111", text(row(list, 0), R.id.payment_method_text_title));
        assertEquals("Pat Rivera", text(row(list, 0), R.id.payment_method_text_detail));

        row(list, 0).performClick();
        EditPaymentCardActivity edit = Robolectric.buildActivity(EditPaymentCardActivity.class,
                opened(methods.get(), EditPaymentCardActivity.class)).setup().get();
        View save = edit.findViewById(R.id.edit_payment_card_button_save);
        assertFalse("nothing changed yet", save.isEnabled());
        // Each field shows its validity as the user types; a date gone by shows the card as expired.
        field(edit, R.id.edit_payment_card_field_zip).setText("672");
        field(edit, R.id.edit_payment_card_field_expiration).setText("01/20");
        assertEquals(View.VISIBLE, errorOf(edit, R.id.edit_payment_card_field_zip));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_payment_card_text_expired).getVisibility());
        assertFalse(save.isEnabled());
        field(edit, R.id.edit_payment_card_field_zip).setText("67207");
        field(edit, R.id.edit_payment_card_field_expiration).setText("09/29");
        // Valid values hide the field error with INVISIBLE, and the expired label goes GONE.
        assertEquals(View.INVISIBLE, errorOf(edit, R.id.edit_payment_card_field_zip));
        assertEquals(View.GONE, edit.findViewById(R.id.edit_payment_card_text_expired).getVisibility());
        field(edit, R.id.edit_payment_card_field_name).setText("Pat Q Rivera");
        // With every field valid and some changed from the saved card, save becomes enabled.
        assertTrue(save.isEnabled());
        save.performClick();
        await(edit::isFinishing);

        // Pausing and resuming the wallet makes it load the cards again, so the edited name
        // reaches row 0.
        methods.pause().resume();
        await(() -> list.getAdapter().getItemCount() == 2 && "Pat Q Rivera".equals(text(row(list, 0), R.id.payment_method_text_detail)));

        // Deleting asks first; only a confirmed delete takes the card off the wallet.
        row(list, 0).performClick();
        EditPaymentCardActivity again = Robolectric.buildActivity(EditPaymentCardActivity.class,
                opened(methods.get(), EditPaymentCardActivity.class)).setup().get();
        again.findViewById(R.id.edit_payment_card_button_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The first question was answered with the negative button and the card stayed, so delete
        // is asked for again and confirmed this time.
        again.findViewById(R.id.edit_payment_card_button_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(again::isFinishing);
        // The backend's wallet no longer lists a card with those digits.
        assertFalse(call("GET", "wallets/me/creditCards", null).contains("1111"));
    }

    @Test
    public void checkoutOptionsAddACardThroughTheGatewayThenChooseIt() throws Exception {
        standIn();
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity acts as checkout's caller, so the test can read what it starts.
        PaymentOptionsActivity.start(checkout, false, true);
        Intent optionsIntent = opened(checkout, PaymentOptionsActivity.class);
        PaymentOptionsActivity options = Robolectric.buildActivity(PaymentOptionsActivity.class, optionsIntent).setup().get();
        RecyclerView list = options.findViewById(R.id.cards_main_recycler);
        // The list has two rows: the preferred saved card, already checked, and the row that opens
        // the new-method screen.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue("the preferred card is chosen", ((RadioButton) row(list, 0).findViewById(R.id.payment_option_radio)).isChecked());

        row(list, 1).performClick();
        Intent newIntent = opened(options, NewPaymentMethodActivity.class);
        NewPaymentMethodActivity newMethod = Robolectric.buildActivity(NewPaymentMethodActivity.class, newIntent).setup().get();
        newMethod.findViewById(R.id.add_new_card_container).performClick();
        Intent addIntent = opened(newMethod, AddPaymentCardActivity.class);
        AddPaymentCardActivity add = Robolectric.buildActivity(AddPaymentCardActivity.class, addIntent).setup().get();
        // A number that fails its check is refused when the user moves on, and the card cannot be saved.
        field(add, R.id.add_payment_card_field_number).requestFocus();
        // This number fails Luhn, because its digits sum to 79. Moving focus to the name field is
        // what triggers the number check.
        field(add, R.id.add_payment_card_field_number).setText("4242424242424241");
        field(add, R.id.add_payment_card_field_name).requestFocus();
        assertEquals(View.VISIBLE, errorOf(add, R.id.add_payment_card_field_number));
        // With a last digit of 2 the sum is 80, and the error goes INVISIBLE without any focus
        // change.
        field(add, R.id.add_payment_card_field_number).setText("4242424242424242");
        assertEquals(View.INVISIBLE, errorOf(add, R.id.add_payment_card_field_number));
        field(add, R.id.add_payment_card_field_name).setText("Pat Rivera");
        field(add, R.id.add_payment_card_field_expiration).setText(EXPIRY);
        field(add, R.id.add_payment_card_field_cvv).setText("123");
        field(add, R.id.add_payment_card_field_zip).setText("67207");
        // The form groups the typed digits in fours.
        assertEquals("4242 4242 4242 4242", field(add, R.id.add_payment_card_field_number).getText().toString());
        add.findViewById(R.id.add_payment_card_button_save).performClick();
        await(add::isFinishing);

        // Each screen hands the saved-card result (3) back down to checkout.
        assertEquals(3, shadowOf(add).getResultCode());
        // Robolectric does not carry results between separately built screens. The test hands the
        // add screen's code to the new-method screen, then that screen's code to options, and
        // checks that each passes the same code on.
        shadowOf(newMethod).receiveResult(addIntent, 3, null);
        assertEquals(3, shadowOf(newMethod).getResultCode());
        shadowOf(options).receiveResult(newIntent, 3, null);
        assertEquals(3, shadowOf(options).getResultCode());
        // Options finishes once it has passed the result on.
        assertTrue(options.isFinishing());
        String cards = call("GET", "wallets/me/creditCards", null);
        assertTrue(cards, cards.contains("\"lastFourDigits\":\"4242\""));
        // Only the last four digits reach the backend's wallet.
        assertFalse("the backend never sees the number", cards.contains("4242424242424242"));

        PaymentOptionsActivity.start(checkout, false, true);
        PaymentOptionsActivity again = Robolectric.buildActivity(PaymentOptionsActivity.class,
                opened(checkout, PaymentOptionsActivity.class)).setup().get();
        RecyclerView both = again.findViewById(R.id.cards_main_recycler);
        // There are three rows now, with the new card at position 1.
        await(() -> both.getAdapter() != null && both.getAdapter().getItemCount() == 3);
        assertEquals("\u2022\u2022\u2022\u2022 4242", text(row(both, 1), R.id.payment_method_text_title));
        row(both, 1).performClick();
        again.findViewById(R.id.payment_options_continue_button).performClick();
        await(again::isFinishing);
        assertEquals(3, shadowOf(again).getResultCode());
        // The regex needs isPreferred true right after the new card's last four digits, so
        // choosing the card and continuing made it the preferred one on the backend.
        assertTrue(call("GET", "wallets/me/creditCards", null).matches(".*\"lastFourDigits\":\"4242\",\"isPreferred\":true.*"));

        // Checkout from home now pays with the new card.
        new StoreSession(RuntimeEnvironment.getApplication()).setCurrentStoreId("4127");
        // With a current store set and one 2001 item at 4.29 in the bag, checkout from home has an
        // order to pay.
        StandIn.bagWith("2001", 1, 4.29);
        pay(checkout(Robolectric.buildActivity(DashboardActivity.class).setup().get(), "4242"));
        // A placed order empties the bag.
        assertTrue(StandIn.bag().isEmpty());
    }

    @Test
    public void checkoutPaysWithGooglePayAndWithAGiftCardToppedUpByExactlyWhatItLacks() throws Exception {
        standIn = new StandIn();
        standIn.signInAt("4127");
        // The preferred method is set to Google Pay on the backend before the home screen loads.
        call("POST", "wallets/me/preferredPaymentMethod", "{\"paymentMethod\":\"googlePay\"}");
        StandIn.bagWith("2001", 1, 4.29);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The stand-in's config, which the app loads as it starts, offers Google Pay.
        await(() -> StandIn.app().getAppConfig().isGooglePayEnabled());
        // Checkout is awaited until its payment line shows the Google Pay label.
        OrderAheadCheckoutActivity googlePay = checkout(home, home.getString(R.string.google_pay));
        pay(googlePay);
        assertTrue(StandIn.bag().isEmpty());

        // A card picked in checkout's payment options (result 3) replaces Google Pay there.
        StandIn.bagWith("2001", 1, 4.29);
        OrderAheadCheckoutActivity picked = checkout(home, home.getString(R.string.google_pay));
        picked.findViewById(R.id.view_order_ahead_checkout_payment_method_change_callout).performClick();
        // The change callout starts payment options for a result, so its intent comes from the
        // for-result queue.
        Intent asked = shadowOf(picked).getNextStartedActivityForResult().intent;
        PaymentOptionsActivity options = Robolectric.buildActivity(PaymentOptionsActivity.class, asked).setup().get();
        RecyclerView methods = options.findViewById(R.id.cards_main_recycler);
        await(() -> methods.getAdapter() != null && methods.getAdapter().getItemCount() > 1);
        // Only the row whose title contains 1111 is clicked. Rows without a title view give null
        // and are skipped.
        for (int i = 0; i < methods.getAdapter().getItemCount(); i++) {
            TextView title = row(methods, i).findViewById(R.id.payment_method_text_title);
            if (title != null && title.getText().toString().contains("1111")) {
                row(methods, i).performClick();
            }
        }
        options.findViewById(R.id.payment_options_continue_button).performClick();
        await(options::isFinishing);
        // The options screen's own result code is passed back to checkout as the activity result.
        shadowOf(picked).receiveResult(asked, shadowOf(options).getResultCode(), null);
        await(() -> text(picked, R.id.select_svc_text_card).contains("1111"));
        // With a card chosen, the pay button shows the plain pay label.
        assertEquals(home.getString(R.string.order_ahead_checkout_button_pay), text(picked, R.id.order_ahead_checkout_button_pay));
        pay(picked);

        // A $5.00 gift card, preferred, against two burgers: $9.22, $4.22 short.
        call("POST", "wallets/me/purchaseStoredValueCardRequest", "{\"amount\":\"5.00\",\"svcImageId\":\"classic-blue\","
                + "\"paymentCardIdentifier\":\"cc-seed-1\",\"isPreferred\":true}");
        // Two of the item at 4.29 bring the awaited total to $9.22. That is $4.22 more than the
        // card's $5.00, so the reload panel shows.
        StandIn.bagWith("2001", 2, 4.29);
        OrderAheadCheckoutActivity giftCard = checkout(home, home.getString(R.string.sonic_card_text));
        await(() -> "$9.22".equals(text(giftCard, R.id.order_ahead_checkout_text_total_amount))
                && giftCard.findViewById(R.id.order_ahead_checkout_reload_panel_new).getVisibility() == View.VISIBLE);
        ((RadioButton) giftCard.findViewById(R.id.select_reload_method_button_exact_amount)).setChecked(true);
        // With the exact-amount reload chosen, paying adds 4.22 to the card and spends 9.22, so
        // 5.00 + 4.22 − 9.22 leaves a balance of 0.00.
        pay(giftCard);
        String wallet = call("GET", "wallets/me/storedValueCards", null);
        assertTrue(wallet, wallet.contains("\"balance\":\"0.00\""));
    }

    @Test
    public void aGiftCardWithAWrongPinIsRefusedAsSuchTheRightOneAddsItAndItsAutoReloadRuleIsShown() throws Exception {
        standIn();
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        home.findViewById(R.id.profile_payment).performClick();
        ActivityController<PaymentMethodsActivity> methods = Robolectric.buildActivity(PaymentMethodsActivity.class,
                opened(home, PaymentMethodsActivity.class)).setup();
        RecyclerView list = methods.get().findViewById(R.id.payment_methods_recycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        NewPaymentMethodActivity newMethod = Robolectric.buildActivity(NewPaymentMethodActivity.class,
                opened(methods.get(), NewPaymentMethodActivity.class)).setup().get();
        newMethod.findViewById(R.id.add_new_physical_svc_container).performClick();
        AddExistingGiftCardActivity add = Robolectric.buildActivity(AddExistingGiftCardActivity.class,
                opened(newMethod, AddExistingGiftCardActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.add_existing_gift_card_field_card_number)).setText("6006491000000017");
        EditText pin = add.findViewById(R.id.add_existing_gift_card_field_card_pin);
        // This PIN is refused, and the screen reports it with the invalid-card dialog message.
        pin.setText("1111");
        add.findViewById(R.id.add_existing_gift_card_button_add).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView said = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(add.getString(R.string.add_existing_gift_card_dialog_message_invalid), said.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        pin.setText("4821");
        add.findViewById(R.id.add_existing_gift_card_button_add).performClick();
        await(add::isFinishing);
        // The right PIN adds the card, and the screen finishes with result code 7.
        assertEquals(7, shadowOf(add).getResultCode());

        // The card's auto reload rule, saved on the backend, is where its settings start.
        String svc = standIn.call("GET", "wallets/me/storedValueCards", null).getAsJsonArray("storedValueCards")
                .get(0).getAsJsonObject().get("svcId").getAsString();
        // The rule has a reload amount of 50.00 and a threshold of 15.00 and uses the wallet's
        // card cc-seed-1.
        call("POST", "wallets/me/svcAutoReloadRequest", "{\"svcIdentifier\":\"" + svc + "\",\"creditCardIdentifier\":\"cc-seed-1\","
                + "\"reloadAmount\":\"50.00\",\"thresholdAmount\":\"15.00\"}");
        methods.pause().resume();
        // After the resume reload there are three rows, and the gift card now sits at position 1.
        await(() -> list.getAdapter().getItemCount() == 3);
        row(list, 1).performClick();
        ManageGiftCardActivity manage = Robolectric.buildActivity(ManageGiftCardActivity.class,
                opened(methods.get(), ManageGiftCardActivity.class)).setup().get();
        // The manage screen is ready once its offers container shows.
        await(() -> manage.findViewById(R.id.offers_container).getVisibility() == View.VISIBLE);
        manage.findViewById(R.id.manage_gift_card_button_auto_reload).performClick();
        GiftCardAutoReloadSettingsActivity settings = Robolectric.buildActivity(GiftCardAutoReloadSettingsActivity.class,
                opened(manage, GiftCardAutoReloadSettingsActivity.class)).setup().get();
        assertTrue(((SwitchCompat) settings.findViewById(R.id.gift_card_auto_reload_settings_switch)).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.gift_card_auto_reload_settings_container).getVisibility());
        // The money selectors use each amount in cents as its radio button id, so the saved 50.00
        // and 15.00 check buttons 5000 and 1500.
        assertEquals(5000, ((android.widget.RadioGroup) settings.findViewById(R.id.gift_card_auto_reload_settings_money_selector_reload)
                .findViewById(R.id.money_selector_radio_group)).getCheckedRadioButtonId());
        assertEquals(1500, ((android.widget.RadioGroup) settings.findViewById(R.id.gift_card_auto_reload_settings_money_selector_threshold)
                .findViewById(R.id.money_selector_radio_group)).getCheckedRadioButtonId());
    }

    @Test
    public void aCardAddedFromSendGiftComesBackToSendGift() throws Exception {
        standIn = new StandIn();
        // A newly enrolled account is signed in before send gift opens.
        standIn.enroll("sam@example.com", "Sam");
        standIn.signInApp("sam@example.com", StandIn.PASSWORD);
        SendGiftActivity send = Robolectric.buildActivity(SendGiftActivity.class).setup().get();
        View widget = send.findViewById(R.id.send_gift_widget_add_or_select_payment_card);
        // The add option is awaited because the widget fills in its children after the screen is
        // set up.
        await(() -> widget.findViewById(R.id.add_or_select_payment_card_container_add) != null);
        widget.findViewById(R.id.add_or_select_payment_card_container_add).performClick();
        Intent addIntent = opened(send, AddPaymentCardActivity.class);
        AddPaymentCardActivity add = Robolectric.buildActivity(AddPaymentCardActivity.class, addIntent).setup().get();
        field(add, R.id.add_payment_card_field_number).setText("5555555555554444");
        field(add, R.id.add_payment_card_field_name).setText("Sam Lee");
        field(add, R.id.add_payment_card_field_expiration).setText(EXPIRY);
        field(add, R.id.add_payment_card_field_cvv).setText("321");
        field(add, R.id.add_payment_card_field_zip).setText("67207");
        add.findViewById(R.id.add_payment_card_button_save).performClick();
        await(add::isFinishing);

        // This caller gets RESULT_OK with a result intent, and send gift reads that intent to find
        // the card to show.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(send).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("4444", ((TextView) widget.findViewById(R.id.select_payment_card_text_last_four_digits)).getText().toString());
        // Send gift stays open after it takes the new card.
        assertFalse(send.isFinishing());
    }

    @Test
    public void keepingTheSavedCardsRecordsTheConsentOnTheBackend() throws Exception {
        standIn();
        // StandIn.startedBy runs the screen's start method and returns the intent that method
        // started.
        Intent intent = StandIn.startedBy(ReviewSavedCardsActivity::start);
        ReviewSavedCardsActivity review = Robolectric.buildActivity(ReviewSavedCardsActivity.class, intent).setup().get();
        View keep = review.findViewById(R.id.review_saved_cards_keep_button);
        // The test waits until Keep is enabled before clicking it.
        await(keep::isEnabled);
        keep.performClick();
        await(review::isFinishing);
        // The backend's card list now carries userConsentGiven set to true.
        assertTrue(call("GET", "wallets/me/creditCards", null).contains("\"userConsentGiven\":true"));
    }

    @Test
    public void addCardFlagsAnInvalidNumberAndExpiryAndShowsTheGatewaysRefusal() throws Exception {
        fake = new FakeBackend();
        // The session-token route returns the public half of a fresh 2048-bit RSA key, as Base64
        // of its X.509 encoding, along with the algorithm and token id st-1. The gateway's
        // account-tokens route answers 400.
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048);
        fake.on("POST wallets/me/creditCards/sessionToken", "{\"algorithm\":\"RSA/ECB/PKCS1Padding\",\"tokenId\":\"st-1\",\"publicKey\":\""
                        + Base64.getEncoder().encodeToString(keys.generateKeyPair().getPublic().getEncoded()) + "\"}")
                .on("POST account-tokens", 400, "{\"error\":\"card declined\"}");
        Activity gift = Robolectric.buildActivity(Activity.class).setup().get();
        // startForSavedCardResult opens the form from a plain activity in the same way its caller
        // does.
        AddPaymentCardActivity.startForSavedCardResult(gift);
        AddPaymentCardActivity add = Robolectric.buildActivity(AddPaymentCardActivity.class,
                opened(gift, AddPaymentCardActivity.class)).setup().get();
        EditText number = field(add, R.id.add_payment_card_field_number);
        EditText expiry = field(add, R.id.add_payment_card_field_expiration);
        TextView numberError = add.findViewById(R.id.add_payment_card_field_number).findViewById(R.id.validation_input_text_error);
        View save = add.findViewById(R.id.add_payment_card_button_save);

        // A full field moves on to the next one, which checks the one left.
        number.requestFocus();
        number.setText("4242424242424241");
        expiry.requestFocus();
        // The number is left failing Luhn and the expiry a month already past, so both fields show
        // their errors.
        expiry.setText("01/20");
        assertEquals(View.VISIBLE, numberError.getVisibility());
        assertEquals(add.getString(R.string.add_payment_card_error_number), numberError.getText().toString());
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_payment_card_field_expiration)
                .findViewById(R.id.validation_input_text_error).getVisibility());
        field(add, R.id.add_payment_card_field_name).setText("Pat Rivera");
        field(add, R.id.add_payment_card_field_cvv).setText("123");
        field(add, R.id.add_payment_card_field_zip).setText("67207");
        // With two fields invalid, save stays disabled even though the other fields are filled in.
        assertFalse(save.isEnabled());

        number.setText("4242424242424242");
        expiry.setText(EXPIRY);
        assertTrue(save.isEnabled());
        save.performClick();
        // The gateway's 400 comes back as the declined message under the number field.
        await(() -> add.getString(R.string.add_payment_card_error_declined).equals(numberError.getText().toString()));
        assertTrue("save is offered again", save.isEnabled());
        assertFalse(add.isFinishing());
        // No request reaches the card path with token st-1, so after the gateway's refusal the
        // backend stores nothing.
        assertTrue(fake.requests.stream().noneMatch(r -> r.getPath().contains("creditCards/st-1")));
    }

    @Test
    public void anEndedSessionSendsTheWalletScreensBackAndAFullWalletOffersNoNewCard() throws Exception {
        // Every credit-card load answers 403 forbidden.
        fake = new FakeBackend().on("GET wallets/me/creditCards", 403, "{\"errors\":[{\"code\":\"forbidden\"}]}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentMethodsActivity.start(home, true, 1);
        PaymentMethodsActivity methods = Robolectric.buildActivity(PaymentMethodsActivity.class,
                opened(home, PaymentMethodsActivity.class)).setup().get();
        await(methods::isFinishing);
        // The wallet finishes with goHomeInvalidSession set to true in its result intent.
        assertTrue(shadowOf(methods).getResultIntent().getBooleanExtra("goHomeInvalidSession", false));
        PaymentOptionsActivity.start(home, false, true);
        PaymentOptionsActivity options = Robolectric.buildActivity(PaymentOptionsActivity.class,
                opened(home, PaymentOptionsActivity.class)).setup().get();
        await(options::isFinishing);
        // Payment options finishes with result code 9 on the same refusal.
        assertEquals(9, shadowOf(options).getResultCode());

        // As the wallet opens it once it holds as many cards as the config allows.
        NewPaymentMethodActivity.start(home, true, false, true);
        NewPaymentMethodActivity newMethod = Robolectric.buildActivity(NewPaymentMethodActivity.class,
                opened(home, NewPaymentMethodActivity.class)).setup().get();
        newMethod.findViewById(R.id.add_new_card_container).performClick();
        // Opened with these flags, the add-card row starts no screen.
        assertEquals(null, shadowOf(newMethod).getNextStartedActivity());
    }

    @Test
    public void theToolbarsScanButtonOpensTheCardScannerWhoseNumberFillsTheForm() {
        // Camera permission is granted beforehand, so the scan action can open the scanner
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity gift = Robolectric.buildActivity(Activity.class).setup().get();
        AddPaymentCardActivity.startForSavedCardResult(gift);
        AddPaymentCardActivity add = Robolectric.buildActivity(AddPaymentCardActivity.class,
                opened(gift, AddPaymentCardActivity.class)).setup().get();
        add.findViewById(R.id.toolbar_action).performClick();
        // Idling the main looper runs whatever the click posted before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent scanner = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(io.card.payment.CardIOActivity.class.getName(), scanner.getComponent().getClassName());

        // What the scanner hands back once the camera has read a card: only its number.
        shadowOf(add).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("io.card.payment.scanResult",
                new io.card.payment.CreditCard("4242424242424242", 0, 0, null, null, null)));
        // The form groups the digits, so spaces are removed before comparing. An expiry month and
        // year of 0 leave the expiry field empty.
        assertEquals("4242424242424242", field(add, R.id.add_payment_card_field_number).getText().toString().replace(" ", ""));
        assertEquals("", field(add, R.id.add_payment_card_field_expiration).getText().toString());
    }

    @Test
    public void savedCardsThatFailToLoadSayTheErrorAndLoadAgainOnRetry() throws Exception {
        fake = new FakeBackend();
        // The first card load fails with 500, and the screen answers it with the generic error
        // dialog.
        fake.on("GET wallets/me/creditCards", 500, "{\"errors\":[{\"code\":\"unavailable\"}]}");
        ReviewSavedCardsActivity review = Robolectric.buildActivity(ReviewSavedCardsActivity.class,
                StandIn.startedBy(ReviewSavedCardsActivity::start)).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView said = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(review.getString(R.string.error_message_generic), said.getText().toString());

        // The route gets a good answer before the dialog's positive button retries the load. The
        // keep button becoming enabled shows that the retry loaded the card.
        fake.on("GET wallets/me/creditCards", "{\"creditCards\":[{\"cardIdentifier\":\"c1\",\"lastFourDigits\":\"1111\","
                + "\"cardType\":\"visa\",\"expirationDate\":\"0120\"}]}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(review.findViewById(R.id.review_saved_cards_keep_button)::isEnabled);
    }

    @Test
    public void sendGiftWithOnlyExpiredCardsOpensTheReviewWhichClearsThemAfterAsking() throws Exception {
        fake = new FakeBackend();
        // Both listed cards have expiration dates already past, and each card has its own DELETE
        // route that answers 204.
        fake.on("GET wallets/cardImages", "{\"cardImages\":[{\"svcImageId\":\"classic-blue\"}]}")
                .on("GET wallets/me/creditCards", "{\"creditCards\":["
                        + "{\"cardIdentifier\":\"c1\",\"lastFourDigits\":\"1111\",\"cardType\":\"visa\",\"expirationDate\":\"0120\"},"
                        + "{\"cardIdentifier\":\"c2\",\"lastFourDigits\":\"4444\",\"cardType\":\"mastercard\",\"expirationDate\":\"0221\"}]}")
                .on("DELETE wallets/me/creditCards/c1", 204, "")
                .on("DELETE wallets/me/creditCards/c2", 204, "");
        SendGiftActivity sendGift = Robolectric.buildActivity(SendGiftActivity.class).setup().get();
        // Finding only expired cards, send gift opens the review screen by itself.
        Intent intent = opened(sendGift, ReviewSavedCardsActivity.class);
        ReviewSavedCardsActivity review = Robolectric.buildActivity(ReviewSavedCardsActivity.class, intent).setup().get();
        RecyclerView list = review.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(review.findViewById(R.id.review_saved_cards_keep_button).isEnabled());

        review.findViewById(R.id.review_saved_cards_clear_button).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative answer sends no DELETE at all.
        assertTrue(fake.requests.stream().noneMatch(r -> "DELETE".equals(r.getMethod())));
        review.findViewById(R.id.review_saved_cards_clear_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(review::isFinishing);
        // After the confirmed clear, the review finishes with code 5490, having sent one DELETE
        // per card, two in all.
        assertEquals(5490, shadowOf(review).getResultCode());
        assertEquals(2, fake.requests.stream().filter(r -> "DELETE".equals(r.getMethod())).count());
    }
}
