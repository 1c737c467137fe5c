/*
 * Tests OrderAheadCheckoutPresenter directly, without its screen. A FakeBackend answers requests
 * by "METHOD path" key with canned JSON, and an anonymous OrderAheadBag records reset calls and
 * removed PLUs. The view is a java.lang.reflect.Proxy that records each method name called and its
 * last arguments. Each test sets the price quote with quote, builds a presenter with
 * presenter(empty), calls loadCheckout and user-action methods, and then waits for or checks the
 * recorded view calls, bag removals and backend requests. Store 1001 is made current in shared
 * preferences before each test.
 */
package com.syrafen.privaria.ui.screen.checkout;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.TippingOption;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutPresenter;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutView;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.PriceQuoteErrorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import checkout.TimeFormatter;
import location.LocationProvider;
import xe.StoreSession;

/** The checkout's rules, driven on the presenter with a recording view (OrderAheadCheckoutActivityTest opens the screen). */
@RunWith(RobolectricTestRunner.class)
public class OrderAheadCheckoutPresenterTest {
    /**
     * Template with two %s slots: the total string and a JSON errors array. Every quote has the
     * same id, store, subtotal 5.09, tax 0.40, limit 100.00 and a single cheeseburger entry.
     */
    private static final String QUOTE = "{\"id\":11,\"storeId\":\"1001\",\"subtotal\":\"5.09\",\"tax\":\"0.40\",\"total\":\"%s\","
            + "\"limit\":\"100.00\",\"entries\":[{\"itemId\":\"100\",\"description\":\"Cheeseburger\",\"quantity\":1,\"price\":\"5.09\"}],"
            + "\"pickupTimes\":{\"nextPickupTimes\":[]},\"errors\":%s}";

    private FakeBackend backend;
    /**
     * A copy-on-write list lets await iterate the calls while the presenter is still adding to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> lastArgs = new HashMap<>();
    /**
     * Read only when a presenter is built, so a test must change it before calling presenter.
     */
    private boolean cardPayments = true;
    /**
     * Replaced by every presenter call. Tests read price errors from the latest line.
     */
    private BagItem line;
    private boolean bagReset;
    private final List<String> removed = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Store 1001 accepts orders ahead but not tips, the wallet has one visa card ending 4242
        // and no gift cards, and placing an order returns id 7 in state OPEN.
        backend = new FakeBackend()
                .on("GET location/stores/1001", "{\"number\":\"1001\",\"name\":\"Main St\",\"orderAheadAccepted\":true,\"acceptsTipping\":false}")
                .on("GET wallets/me/creditCards", "{\"creditCards\":[{\"cardIdentifier\":\"c1\",\"cardType\":\"visa\",\"lastFourDigits\":\"4242\"}]}")
                .on("GET wallets/me/storedValueCards", "{\"storedValueCards\":[]}")
                .on("POST orderAheads", "{\"id\":7}")
                .on("GET orderRequests/7", "{\"id\":7,\"state\":\"OPEN\"}");
        // Writes store 1001 as currentStoreId in the sessionPrefs preferences, matching the store
        // route above. commit writes synchronously, so it is in place before the test runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE)
                .edit().putString("currentStoreId", "1001").commit();
    }

    @After
    public void stop() throws Exception {
        backend.shutdown();
    }

    /** The backend prices the bag so. */
    private void quote(String total, String errors) {
        // Later registrations of the same key are relied on, as in the offer test, to change what
        // subsequent quote requests get.
        backend.on("POST priceQuotes", String.format(QUOTE, total, errors));
    }

    private OrderAheadCheckoutPresenter current;

    /** A new presenter over a bag with one line (or none); the one before it is detached. */
    private OrderAheadCheckoutPresenter presenter(boolean empty) throws Exception {
        // Detaches the previous presenter so that only the newest one has a view attached.
        if (current != null) {
            current.detachView();
        }
        // Gson fills the modifier's fields directly from the JSON keys.
        FoodModifier noOnion = new com.google.gson.Gson().fromJson("{\"modifierPlu\":\"501\",\"modifierName\":\"No onion\"}", FoodModifier.class);
        Map<String, ArrayList<FoodModifier>> modifiers = new HashMap<>();
        modifiers.put("onion", new ArrayList<>(Collections.singletonList(noOnion)));
        // a cheeseburger with one modifier
        line = new BagItem.Builder().setPlu("100").setName("Cheeseburger").setCount2(1).setModifiersByGroupId(modifiers).build();
        // isEmpty and getItems follow the empty flag. resetPriceQuoteErrors does nothing, and
        // addHistoricalItemsToBag throws, so any path that reaches it fails the test.
        OrderAheadBag bag = new OrderAheadBag() {
            @Override
            public boolean isEmpty() {
                return empty;
            }

            @Override
            public List<BagItem> getItems() {
                return empty ? Collections.emptyList() : Collections.singletonList(line);
            }

            @Override
            public void resetPriceQuoteErrors() {
            }

            @Override
            public void reset() {
                bagReset = true;
            }

            @Override
            public void removeItemsByPlu(List<String> pluList, com.privaria.bff.mobile.client.model.FoodOffers offers,
                                         com.privaria.bff.mobile.client.model.FoodMenu menu) {
                // Records the PLUs the presenter asks to remove, for the assertions on removed.
                removed.addAll(pluList);
            }

            @Override
            public List<BagItem> addHistoricalItemsToBag(com.privaria.bff.mobile.client.model.HistoricalOrderRequest order,
                                                   com.privaria.bff.mobile.client.model.FoodOffers offers,
                                                   com.privaria.bff.mobile.client.model.FoodMenu historicalMenu,
                                                   com.privaria.bff.mobile.client.model.FoodMenu currentMenu) {
                throw new UnsupportedOperationException();
            }
        };
        Map<String, Object> config = new HashMap<>();
        // The presenter reads card-payment availability from this config key.
        config.put("creditCardPaymentEnabled", cardPayments);
        OrderAheadCheckoutPresenter presenter = new OrderAheadCheckoutPresenter(bag,
                backend.service(),
                new AppConfig(config), new StoreSession(RuntimeEnvironment.getApplication()),
                new LocationProvider(RuntimeEnvironment.getApplication()));
        // The handler records every call by method name, keeping only the latest arguments per
        // name.
        presenter.attachView((OrderAheadCheckoutView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OrderAheadCheckoutView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    lastArgs.put(method.getName(), args);
                    if (method.getName().equals("getTimeFormatter")) {
                        // getTimeFormatter gets a formatter that returns the store time unchanged.
                        return (TimeFormatter) time -> time.getStoreTime();
                    }
                    // Boolean methods answer false and all others null, so the view never confirms
                    // anything on the presenter's behalf.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        current = presenter;
        return presenter;
    }

    @Test
    public void anEmptyBagAnUnpricedLineAndAnOrderOverTheLimitAreStoppedBeforePaying() throws Exception {
        presenter(true).loadCheckout();
        // An empty bag is refused at once, with no waiting.
        assertTrue(calls.contains("showEmptyBagDialog"));

        quote("5.49", "[{\"code\":\"itemNotFound\",\"itemId\":\"100\",\"description\":\"Sold out\"}]");
        presenter(false).loadCheckout();
        await(() -> calls.contains("showPriceQuoteErrorDialog"));
        // The item error is stored on the bag line whose itemId (100) it names.
        assertEquals("itemNotFound", line.getItemPriceError().getCode());
        // read, the line is taken off and what is left priced again
        int quotes = quoteRequests();
        ((PriceQuoteErrorDialog.PriceQuoteErrorDialogListener) lastArgs.get("showPriceQuoteErrorDialog")[2])
                .onPriceQuoteErrorsAcknowledged(new ArrayList<>());
        // Acknowledging through the listener passed as the third argument of
        // showPriceQuoteErrorDialog removes PLU 100 from the bag.
        assertEquals(List.of("100"), removed);
        // After the removal, a further quote request reaches the backend.
        await(() -> quoteRequests() > quotes);

        calls.clear();
        // 150.00 is above the quote's 100.00 limit.
        quote("150.00", "[]");
        OrderAheadCheckoutPresenter presenter = presenter(false);
        presenter.loadCheckout();
        // showCreditCard marks the end of loading, so Pay is pressed only after it.
        await(() -> calls.contains("showCreditCard"));
        presenter.onPayClicked();
        assertTrue(calls.contains("showMaxOrderErrorDialog"));
        // No order was posted: the limit check stops paying before any request.
        assertEquals(null, backend.bodyOf("POST orderAheads"));
    }

    private int quoteRequests() {
        // Counts requests whose path is /bff/priceQuotes, so the fake backend serves under a /bff
        // prefix.
        return (int) backend.requests.stream().filter(r -> r.getPath().equals("/bff/priceQuotes")).count();
    }

    @Test
    public void aRefusedOfferIsTakenOffAndTheBagPricedAgainWhileRefusalsOfTheWholeOrderAreToldAsSuch() throws Exception {
        // Each row gives the refusal code, the itemId it names (or null for the whole order) and
        // the view method expected in response.
        String[][] cases = {
                {"offerNotActive", "8902", "showDiscountRemovedError"},
                {"offerNotAvailableNow", "8902", "showDiscountUnavailableDialog"},
                {"orderLimitExceeded", null, "showMaxOrderErrorDialog"},
                {"storeNotAcceptingOrders", null, "showOrderAheadUnavailableDialog"},
                {"purchaseRequired", null, "showOfferMissingRequiredError"}};
        for (String[] refusal : cases) {
            calls.clear();
            removed.clear();
            quote("150.00", "[{\"code\":\"" + refusal[0] + "\",\"itemId\":"
                    + (refusal[1] != null ? "\"" + refusal[1] + "\"" : "null") + "}]");
            OrderAheadCheckoutPresenter presenter = presenter(false);
            // The line's offer uses discount PLU 8902, the itemId that the item-level refusals
            // name.
            line.setFoodDiscount(new Offer.Builder().withId("ofr-1002").withDiscountPlu("8902").build());
            int quotes = quoteRequests();
            presenter.loadCheckout();
            await(() -> calls.contains(refusal[2]));
            // quotes is counted before loadCheckout. The first quote makes quotes + 1, and
            // repricing the bag without the offer makes quotes + 2.
            if (refusal[1] != null) {
                assertEquals(List.of("8902"), removed);
                quote("5.49", "[]"); // the bag without the offer
                await(() -> quoteRequests() == quotes + 2 && calls.contains("setTotal"));
            } else {
                // Whole-order refusals remove nothing and do not use the generic price error
                // dialog.
                assertTrue(removed.isEmpty());
                assertFalse(calls.contains("showPriceQuoteErrorDialog"));
            }
        }
        // Only calls is cleared between cases, so lastArgs still holds the orderLimitExceeded
        // case's arguments. Its second argument is the total, formatted as $150.00.
        assertEquals("$150.00", lastArgs.get("showMaxOrderErrorDialog")[1]);
    }

    @Test
    public void anOrderTheStoreRefusesSaysWhy() throws Exception {
        String[][] cases = {
                {"paymentDeclined", "showPaymentDeclinedDialog"},
                {"priceMismatch", "showPriceMismatchDialog"},
                {"purchaseRequired", "showPurchaseNeededDialog"},
                {"offerNotAvailableAtStore", "showOfferNotAvailableAtStoreError"},
                {"offerNotApplicable", "showDiscountNotValidError"}};
        quote("5.49", "[]");
        for (String[] refusal : cases) {
            calls.clear();
            // Placing the order now fails with HTTP 402 and this refusal code.
            backend.on("POST orderAheads", 402, "{\"errors\":[{\"code\":\"" + refusal[0] + "\"}]}");
            OrderAheadCheckoutPresenter presenter = presenter(false);
            presenter.loadCheckout();
            await(() -> calls.contains("showCreditCard"));
            presenter.onPayClicked();
            // The pickup confirmation is called directly, since the proxy view shows no sheet to
            // click.
            presenter.onPickupDetailsConfirmed();
            await(() -> calls.contains(refusal[1]));
        }
    }

    @Test
    public void theSplitLocksThePaymentMethodAndWithoutCardPaymentsAGiftCardIsPickedOrAddedForTheTotal() throws Exception {
        quote("5.49", "[]");
        // With card payments off, the presenter offers payment setup instead of the visa card.
        cardPayments = false;
        OrderAheadCheckoutPresenter presenter = presenter(false);
        // The lock is set before loading, so the view is told to disable payment method changes.
        presenter.setPaymentMethodChangeLocked(true);
        presenter.loadCheckout();
        await(() -> calls.contains("setSetupPaymentVisible") && calls.contains("setTotal"));
        assertTrue(calls.contains("disablePaymentMethodChange"));
        presenter.onSetupPaymentClicked();
        // With no gift card on file, setup opens the gift card screens named openMySonicCards.
        assertTrue(calls.contains("openMySonicCards"));

        // One gift card with a 10.00 balance is now on file.
        backend.on("GET wallets/me/storedValueCards", "{\"storedValueCards\":[{\"svcId\":\"g1\",\"balance\":\"10.00\"}]}");
        // The new presenter is not locked, so method changes are enabled.
        presenter = presenter(false);
        presenter.loadCheckout();
        await(() -> calls.contains("showSvc"));
        assertTrue(calls.contains("enablePaymentMethodChange"));
        presenter.onChangePaymentMethodClicked();
        assertTrue(calls.contains("openSelectGiftCard"));
        // With card payments off, changing the method opens gift card selection rather than the
        // payment options.
        assertFalse(calls.contains("openPaymentOptions"));
    }
}
