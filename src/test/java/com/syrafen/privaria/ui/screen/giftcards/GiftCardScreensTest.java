/*
 * Exercises the gift card screens under Robolectric against a FakeBackend that is made fresh for
 * each test. Each test registers the method-and-path routes it needs with on(...) before setting
 * up an activity, because the screens start their requests during setup. It then uses await until
 * background answers show up in views, drives taps, and checks both the screen's result and what
 * the backend recorded through requests and bodyOf. Screens are chained by taking the intent one
 * activity started, with getNextStartedActivity, and building the next activity from it.
 * PAYMENT_CARDS and CARD are shared JSON bodies, and card() parses CARD into the Svc model that
 * screens take as an extra.
 */
package com.syrafen.privaria.ui.screen.giftcards;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcAutoReloadRequest;
import com.syrafen.privaria.R;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.ui.screen.addexistinggiftcard.AddExistingGiftCardActivity;
import com.syrafen.privaria.ui.screen.addgiftcard.AddGiftCardActivity;
import com.syrafen.privaria.ui.screen.giftcardautoreloadsettings.GiftCardAutoReloadSettingsActivity;
import com.syrafen.privaria.ui.screen.giftcardautoreloadsetup.GiftCardAutoReloadSetupActivity;
import com.syrafen.privaria.ui.screen.giftcardtransactions.GiftCardTransactionsActivity;
import com.syrafen.privaria.ui.screen.managegiftcard.ManageGiftCardActivity;
import com.syrafen.privaria.ui.screen.mysoniccards.MySonicCardsActivity;
import com.syrafen.privaria.ui.screen.selectgiftcard.SelectGiftCardActivity;
import com.syrafen.privaria.ui.screen.selectpaymentcard.SelectPaymentCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stores.StoreTestSupport;

/**
 * The gift card screens against a backend on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardScreensTest {
    /**
     * One saved payment card, cc1 ending in 1111 and marked preferred; the purchase and
     * auto-reload tests expect those four digits on the payment widget.
     */
    private static final String PAYMENT_CARDS = "{\"creditCards\":[{\"cardIdentifier\":\"cc1\",\"lastFourDigits\":\"1111\","
            + "\"cardType\":\"visa\",\"expirationDate\":\"1299\",\"isPreferred\":true}]}";
    /**
     * Gift card svc1, with a 16-digit number and a 5.00 balance, is used both as a parsed extra
     * and as a list entry. It is a flat object with exactly one closing brace, which lets a test
     * splice fields in before that brace.
     */
    private static final String CARD = "{\"svcId\":\"svc1\",\"svcNumber\":\"6006491234567890\",\"svcImageId\":\"img1\",\"balance\":\"5.00\"}";

    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static Svc card() {
        // Gson fills Svc straight from the JSON field names, giving the model the manage screen
        // receives as its EXTRA_GIFT_CARD parcelable.
        return new Gson().fromJson(CARD, Svc.class);
    }

    @Test
    public void manageShowsTheFreshBalanceOpensTransactionsAndDeletesAnEmptyCard() {
        // The balance route answers 0.00 rather than CARD's 5.00, so showing $0.00 proves the
        // screen fetched a fresh balance instead of using the extra. The delete route answers 204
        // with an empty body.
        backend.on("GET wallets/me/storedValueCards/svc1/balance", "{\"balance\":\"0.00\"}")
                .on("GET wallets/me/storedValueCards/svc1/transactions",
                        "{\"total\":2,\"transactions\":[{\"transactionId\":\"t1\",\"transactionType\":\"PURCHASE\",\"transactionAmount\":\"5.00\",\"transactionDate\":\"2024-05-01T10:00:00.000Z\"},"
                                + "{\"transactionId\":\"t2\",\"transactionType\":\"REDEMPTION\",\"transactionAmount\":\"-5.00\",\"transactionDate\":\"2024-05-02T10:00:00.000Z\"}]}")
                .on("DELETE wallets/me/storedValueCards/svc1", 204, "");
        // a fresh image loader: earlier tests' loads of hosts that are gone may still hold the shared one's threads
        Glide.tearDown();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageGiftCardActivity.class)
                .putExtra("EXTRA_GIFT_CARD", card());
        ManageGiftCardActivity manage = Robolectric.buildActivity(ManageGiftCardActivity.class, intent).setup().get();
        TextView balance = manage.findViewById(R.id.manage_gift_card_text_card_balance);
        TextView delete = manage.findViewById(R.id.manage_gift_card_button_delete);

        // The delete button is expected to be enabled once the zero balance has arrived.
        await(() -> "$0.00".equals(balance.getText().toString()));
        assertTrue(delete.isEnabled());
        // the card's design is asked for on the backend's host, wherever it runs
        await(() -> backend.requests.stream().anyMatch(r -> r.getPath().matches("/images/w_\\d+/img1")));
        // The 16 digits are shown in four groups of four after the word Card.
        assertEquals("Card 6006 4912 3456 7890",
                ((TextView) manage.findViewById(R.id.manage_gift_card_text_card_number)).getText().toString());

        manage.findViewById(R.id.manage_gift_card_button_transactions).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(GiftCardTransactionsActivity.class.getName(), next.getComponent().getClassName());
        GiftCardTransactionsActivity transactions = Robolectric.buildActivity(GiftCardTransactionsActivity.class, next).setup().get();
        RecyclerView list = transactions.findViewById(R.id.recycler);
        // The transactions screen loads from the intent the manage screen built, and the two
        // entries in the answer become two rows.
        await(() -> list.getAdapter().getItemCount() == 2);

        delete.performClick();
        // The screen finishes only after the DELETE answer arrives asynchronously, so the test
        // polls for it instead of asserting straight away.
        await(manage::isFinishing);
        assertTrue(backend.requests.stream().anyMatch(r -> "DELETE".equals(r.getMethod())));
    }

    @Test
    public void addExistingCardEnablesAddForAFullNumberAndReturnsOk() {
        // The add request is answered with the new id svc9, and a balance route for that card is
        // registered as well.
        backend.on("POST wallets/me/storedValueCards", "{\"svcId\":\"svc9\"}")
                .on("GET wallets/me/storedValueCards/svc9/balance", "{\"balance\":\"10.00\"}");
        // Opened as a caller that wants RESULT_OK (a screen opened to return with 7 may have come before).
        AddExistingGiftCardActivity screen = Robolectric.buildActivity(AddExistingGiftCardActivity.class,
                com.syrafen.privaria.testing.StandIn.startedBy(a -> AddExistingGiftCardActivity.startForResultReturning(a, false)))
                .setup().get();
        EditText number = screen.findViewById(R.id.add_existing_gift_card_field_card_number);
        EditText pin = screen.findViewById(R.id.add_existing_gift_card_field_card_pin);
        TextView add = screen.findViewById(R.id.add_existing_gift_card_button_add);

        number.setText("600649123456789");
        pin.setText("1234");
        assertFalse("15 digits are too few", add.isEnabled());
        // Sixteen digits enable the add button, and the field regroups them in fours. The request
        // body still carries the plain digits, as the check on the recorded body shows.
        number.setText("6006491234567890");
        assertEquals("6006 4912 3456 7890", number.getText().toString());
        assertTrue(add.isEnabled());

        add.performClick();
        await(screen::isFinishing);
        // The screen was launched with false, and it returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A contains check on the recorded body keeps the test independent of the order and
        // presence of the other fields.
        assertTrue(backend.bodyOf("POST wallets/me/storedValueCards").contains("\"svcNumber\":\"6006491234567890\""));
    }

    @Test
    public void autoReloadSetupHandsBackTheEditedRequestOnCloseAndRefusesAReloadNotAboveTheThreshold() {
        // Amounts are integer cents, so 2500 is 25.00. This is the same unit the money selector's
        // radio button ids use: checking 5000 elsewhere yields a saved "50.00".
        SvcAutoReloadRequest request = new SvcAutoReloadRequest.Builder().withSvcId("svc1").withCreditCardId("cc1")
                .withReloadAmount(2500).withThresholdAmount(500).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftCardAutoReloadSetupActivity.class)
                .putExtra("extra_auto_reload_request", request);
        // The setup screen edits the request it was given in extra_auto_reload_request.
        GiftCardAutoReloadSetupActivity screen = Robolectric.buildActivity(GiftCardAutoReloadSetupActivity.class, intent).setup().get();

        // 15.00 is a reload preset; a 25.00 threshold is picked from the "other" list.
        ((android.widget.RadioGroup) screen.findViewById(R.id.gift_card_auto_reload_setup_widget_money_selector_reload)
                .findViewById(R.id.money_selector_radio_group)).check(1500);
        // The view with id 999 in the threshold selector opens a list dialog, and position 4 of
        // that list is the entry picked.
        screen.findViewById(R.id.gift_card_auto_reload_setup_widget_money_selector_threshold)
                .findViewById(999).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        // With a 15.00 reload and a 25.00 threshold, the reload is not above the threshold, so
        // back is refused: no result is set and the screen stays open.
        screen.onBackPressed();
        assertNull("refused, so no result yet", shadowOf(screen).getResultIntent());
        assertFalse(screen.isFinishing());

        ((android.widget.RadioGroup) screen.findViewById(R.id.gift_card_auto_reload_setup_widget_money_selector_reload)
                .findViewById(R.id.money_selector_radio_group)).check(5000);
        // The toolbar's up button closes the screen as back does.
        screen.findViewById(R.id.toolbar_button_up).performClick();
        // A 50.00 reload is now above the 25.00 threshold, so closing succeeds and the result
        // carries the edited request.
        SvcAutoReloadRequest result = shadowOf(screen).getResultIntent().getParcelableExtra("extra_auto_reload_request");
        assertEquals(5000, result.getReloadAmount());
        // 2500 shows that the dialog's pick replaced the original threshold of 500.
        assertEquals(2500, result.getThresholdAmount());
        // The svc and credit card ids pass through unchanged from the request the screen was
        // given.
        assertEquals("svc1", result.getSvcId());
        assertEquals("cc1", result.getCreditCardId());
    }

    @Test
    public void selectPaymentCardReturnsThePickedCard() {
        // Two cards, with the preferred cc2 listed second in the answer.
        backend.on("GET wallets/me/creditCards", "{\"creditCards\":["
                + "{\"cardIdentifier\":\"cc1\",\"lastFourDigits\":\"1111\",\"cardType\":\"visa\",\"expirationDate\":\"1299\"},"
                + "{\"cardIdentifier\":\"cc2\",\"lastFourDigits\":\"4444\",\"cardType\":\"mastercard\",\"expirationDate\":\"1299\",\"isPreferred\":true}]}");
        SelectPaymentCardActivity screen = Robolectric.buildActivity(SelectPaymentCardActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.select_payment_card_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Position 1 is the second row. Because the preferred card is moved to the top, that row
        // holds cc1, ending in 1111.
        list.performItemClick(null, 1, 1);
        // Picking returns at once, with no request and no wait needed.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CreditCard picked = shadowOf(screen).getResultIntent().getParcelableExtra("EXTRA_PAYMENT_CARD");
        assertEquals("the preferred card is listed first", "1111", picked.getLast4Digits());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void selectGiftCardMakesThePickedCardPreferredAndClosesWithCodeSeven() {
        // One gift card in the wallet; the preferred call answers 204.
        backend.on("GET wallets/me/storedValueCards", "{\"storedValueCards\":[" + CARD + "]}")
                .on("POST wallets/me/setStoredValueCardPreferred", 204, "");
        SelectGiftCardActivity screen = Robolectric.buildActivity(SelectGiftCardActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.select_gift_card_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Each list item is a string: the grouped card number, two spaces, then the balance.
        assertEquals("6006 4912 3456 7890  $5.00", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        await(screen::isFinishing);
        // The test expects result code 7 from this screen.
        assertEquals(7, shadowOf(screen).getResultCode());
        // The preferred call's body holds only the card's id, under svcIdentifier.
        assertEquals("{\"svcIdentifier\":\"svc1\"}", backend.bodyOf("POST wallets/me/setStoredValueCardPreferred"));
    }

    /**
     * Finds the last-four text inside the payment card widget with the given id on the screen.
     */
    private static String lastFour(Activity screen, int widget) {
        return ((TextView) screen.findViewById(widget).findViewById(R.id.select_payment_card_text_last_four_digits)).getText().toString();
    }

    @Test
    public void checkoutWithNoGiftCardBuysTheShownDesignForTheOrderWithTheSavedCardAndReturns() {
        // An empty wallet, two card designs, the one saved payment card, and a purchase that
        // answers with svc9.
        backend.on("GET wallets/me/storedValueCards", "{\"storedValueCards\":[]}")
                .on("GET wallets/cardImages", "{\"cardImages\":[{\"svcImageId\":\"classic-blue\"},{\"svcImageId\":\"cherry-limeade\"}]}")
                .on("GET wallets/me/creditCards", PAYMENT_CARDS)
                .on("POST wallets/me/purchaseStoredValueCardRequest", "{\"svcIdentifier\":\"svc9\"}");
        // the new payment method screen opened the purchase before, to return with 7
        com.syrafen.privaria.testing.StandIn.startedBy(a -> AddGiftCardActivity.launchFinishOnSuccess(a, true));
        // A plain Activity plays the checkout caller, so the intent that startWithAmount builds
        // can be captured from it.
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        // 734 is the order total in cents, that is 7.34.
        MySonicCardsActivity.startWithAmount(checkout, true, 734L);
        MySonicCardsActivity cards = Robolectric.buildActivity(MySonicCardsActivity.class,
                shadowOf(checkout).getNextStartedActivity()).setup().get();
        // The designs pager holding both images shows that the design list has loaded.
        await(() -> cards.findViewById(R.id.add_gift_card_viewpager) != null
                && ((ViewPager) cards.findViewById(R.id.add_gift_card_viewpager)).getAdapter().getCount() == 2);
        RecyclerView rows = cards.findViewById(R.id.gift_card_main_recycler);
        // Laying the rows out creates their view holders. With no gift cards in the wallet,
        // position 0 is expected to be the buy row.
        StoreTestSupport.layout(rows);
        View buy = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(cards.getString(R.string.my_sonic_cards_buy_card),
                ((TextView) buy.findViewById(R.id.my_sonic_cards_item_text_title)).getText().toString());

        buy.performClick();
        Intent addIntent = shadowOf(cards).getNextStartedActivity();
        // The order amount is carried into the add screen's intent as EXTRA_AMOUNT_VALUE.
        assertEquals(734L, addIntent.getLongExtra("EXTRA_AMOUNT_VALUE", 0));
        AddGiftCardActivity add = Robolectric.buildActivity(AddGiftCardActivity.class, addIntent).setup().get();
        View purchase = add.findViewById(R.id.add_gift_card_button_purchase);
        // Purchase becomes enabled only after the saved payment cards arrive, and the widget then
        // shows cc1's last four digits.
        await(purchase::isEnabled);
        assertEquals("1111", lastFour(add, R.id.add_gift_card_widget_add_or_select_payment_card));
        purchase.performClick();
        await(add::isFinishing);
        // The order's 7.34 is met by the first preset at or above it.
        assertEquals("{\"amount\":\"10.00\",\"svcImageId\":\"classic-blue\",\"paymentCardIdentifier\":\"cc1\",\"isPreferred\":false}",
                backend.bodyOf("POST wallets/me/purchaseStoredValueCardRequest"));

        // The add screen's result code is delivered back to the cards screen, which then finishes
        // and hands RESULT_OK on to the checkout.
        shadowOf(cards).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        assertTrue(cards.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
    }

    @Test
    public void autoReloadSettingsSaveTheRuleWithTheSavedCardButRefuseAReloadNotAboveTheThreshold() {
        // Replacing CARD's single closing brace adds an autoReload rule, reloading 50.00 at 25.00
        // with cc1, to the listed card.
        backend.on("GET wallets/me/storedValueCards/svc1/balance", "{\"balance\":\"5.00\"}")
                .on("GET wallets/me/creditCards", PAYMENT_CARDS)
                .on("POST wallets/me/svcAutoReloadRequest", 204, "")
                .on("GET wallets/me/storedValueCards", "{\"storedValueCards\":[" + CARD.replace("}", ",\"autoReload\":{\"creditCardId\":\"cc1\","
                        + "\"reloadAmount\":\"50.00\",\"thresholdAmount\":\"25.00\"}}") + "]}");
        Intent manageIntent = new Intent(RuntimeEnvironment.getApplication(), ManageGiftCardActivity.class)
                .putExtra("EXTRA_GIFT_CARD", card());
        ManageGiftCardActivity manage = Robolectric.buildActivity(ManageGiftCardActivity.class, manageIntent).setup().get();
        // The auto-reload button on the manage screen opens the settings screen, which is built
        // from the intent it started.
        manage.findViewById(R.id.manage_gift_card_button_auto_reload).performClick();
        GiftCardAutoReloadSettingsActivity screen = Robolectric.buildActivity(GiftCardAutoReloadSettingsActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        int widget = R.id.gift_card_auto_reload_settings_widget_add_or_select_payment_card;
        // The last-four view exists inside the widget only once the saved cards have loaded.
        await(() -> screen.findViewById(widget).findViewById(R.id.select_payment_card_text_last_four_digits) != null);
        assertEquals("1111", lastFour(screen, widget));
        View done = screen.findViewById(R.id.gift_card_auto_reload_settings_button_done);
        RadioGroup reload = screen.findViewById(R.id.gift_card_auto_reload_settings_money_selector_reload)
                .findViewById(R.id.money_selector_radio_group);
        RadioGroup threshold = screen.findViewById(R.id.gift_card_auto_reload_settings_money_selector_threshold)
                .findViewById(R.id.money_selector_radio_group);

        ((SwitchCompat) screen.findViewById(R.id.gift_card_auto_reload_settings_switch)).setChecked(true);
        // Turning the switch on reveals the container that holds the amount selectors.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gift_card_auto_reload_settings_container).getVisibility());
        // A 15.00 reload against a 25.00 threshold is refused. The dialog names the threshold, and
        // no save request is recorded, so bodyOf returns null.
        reload.check(1500);
        threshold.check(2500);
        done.performClick();
        TextView refusal = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(refusal.getText().toString(), refusal.getText().toString().contains("$25.00"));
        assertNull(backend.bodyOf("POST wallets/me/svcAutoReloadRequest"));

        // 50.00 is above 25.00, so done now saves the rule. The request sends its amounts as
        // decimal strings.
        reload.check(5000);
        done.performClick();
        await(screen::isFinishing);
        String body = backend.bodyOf("POST wallets/me/svcAutoReloadRequest");
        assertTrue(body, body.contains("\"creditCardIdentifier\":\"cc1\"") && body.contains("\"svcIdentifier\":\"svc1\"")
                && body.contains("\"reloadAmount\":\"50.00\"") && body.contains("\"thresholdAmount\":\"25.00\""));
        // The manage screen it goes back to holds the card with the rule as saved, where its settings start.
        Intent manage2 = shadowOf(screen).getNextStartedActivity();
        // After saving, the settings screen starts the manage screen again instead of only
        // finishing.
        assertEquals(ManageGiftCardActivity.class.getName(), manage2.getComponent().getClassName());
        // The rule sent as "50.00" is read back on the model as 5000 cents.
        assertEquals(5000, ((Svc) manage2.getParcelableExtra("EXTRA_GIFT_CARD")).getAutoReload().getReloadAmount());
    }
}
