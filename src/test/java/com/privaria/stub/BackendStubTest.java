package com.privaria.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.privaria.bff.mobile.client.model.*;
import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;

import common.bff.client.core.base.errors.ServerErrorException;
import common.bff.client.core.base.errors.UnconfirmedAccountException;

import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drives the stand-in backend through the app's own RetrofitBffService. */
@RunWith(RobolectricTestRunner.class)
public class BackendStubTest {
    /** A Wednesday, 12:00 in Wichita: the stores are open and take orders ahead. */
    private static final Instant NOON = Instant.parse("2026-12-16T18:00:00Z");
    private BackendStub stub;
    private RetrofitBffService service;
    private volatile AuthToken token;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(0, Paths.get("stubs/data"), Clock.fixed(NOON, ZoneOffset.UTC));
        stub.start();
        service = new RetrofitBffService(null, () -> token, null, stub.getBaseUrl(), false, false, null);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The one outcome of a call, whichever callback it reaches. */
    static final class Probe<T> implements BffService.DataCallback<T>, BffService.VoidCallback {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile Object outcome;

        private void end(Object value) {
            outcome = value;
            done.countDown();
        }

        @Override public void onResult(T result) { end(result); }
        @Override public void onSuccess() { end("ok"); }
        @Override public void onContractError(BffService.Contract.ContractException e) { end(e); }
        @Override public void onForbidden() { end("forbidden"); }
        @Override public void onNetworkError() { end("network"); }
        @Override public void onError(Throwable error) { end(error); }

        Object outcome() throws InterruptedException {
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
            return outcome;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Probe<T>> request) throws Exception {
        Probe<T> probe = new Probe<>();
        request.accept(probe);
        Object outcome = probe.outcome();
        if (outcome instanceof Throwable) throw new AssertionError("call failed", (Throwable) outcome);
        return (T) outcome;
    }

    private static <T> Object failure(Consumer<Probe<T>> request) throws Exception {
        Probe<T> probe = new Probe<>();
        request.accept(probe);
        return probe.outcome();
    }

    private void signIn(String email, String password) throws Exception {
        token = call(p -> service.login2(new LoginCredentials(email, password), p));
    }

    @Test
    public void enrollConfirmSignInAndReadTheProfile() throws Exception {
        token = call(p -> service.enroll2(new EmailEnrollment.Builder().setEmailAddress("sam@example.com")
                .setPassword("Limeade-42").setGivenName("Sam").setFamilyName("Okafor").build(), p));
        assertTrue(failure((Probe<Profile> p) -> service.getMe2(false, p)) instanceof UnconfirmedAccountException);

        stub.confirmAccount("sam@example.com");
        ServerErrorException wrong = (ServerErrorException) failure((Probe<AuthToken> p) ->
                service.login2(new LoginCredentials("sam@example.com", "nope-nope"), p));
        assertEquals("invalidCredentials", wrong.getErrorCode());
        signIn("sam@example.com", "Limeade-42");
        Profile me = call(p -> service.getMe2(false, p));
        assertEquals("Sam", me.getGivenName());
        assertEquals("sam@example.com", me.getEmailAddress());
        assertTrue(me.getIsProfileCompleted());

        call(p -> service.logoutMe2(p));
        assertEquals(401, ((ServerErrorException) failure((Probe<Profile> p) -> service.getMe2(false, p))).getStatusCode());
        Profile anonymous = call(p -> service.getMe2(true, p));
        assertFalse(anonymous.getIsProfileCompleted());
    }

    @Test
    public void storesAreFilteredAndSortedByComputedDistance() throws Exception {
        StoreList list = call(p -> service.getStoreList2(37.7000, -97.4300, new StoreFilter.Builder()
                .withOrderAhead(true).withDistance(new UnitValue("MILE", 12f)).build(), null, false, p));
        List<String> numbers = new ArrayList<>();
        for (Store s : list.getStores()) numbers.add(s.getNumber());
        assertEquals(List.of("4133", "4127"), numbers); // 4150 takes no orders ahead
        assertEquals(0.74, list.getStores().get(0).getDistance().getDoubleValue(), 0.01);
        assertEquals(10.22, list.getStores().get(1).getDistance().getDoubleValue(), 0.01);
        assertEquals("OPEN_OA_ACCEPTED_ENABLED", list.getStores().get(1).getOpenStatus().getState());
    }

    @Test
    public void quoteFromMenuPricesThenOrderAheadAndFindItInHistory() throws Exception {
        signIn("pat@example.com", "Sunshine-2026");
        FoodMenu menu = call(p -> service.getMenu2("4127", true, p));
        String burger = menu.getFoodItem("2001").getId();
        PriceQuoteRequest.Entry mayo = new PriceQuoteRequest.Entry.Builder().withItemId("M-MAYO-ADD").withQuantity(1).build();
        PriceQuoteRequest request = new PriceQuoteRequest.Builder().withStoreId("4127").withEntries(List.of(
                new PriceQuoteRequest.Entry.Builder().withItemId(burger).withQuantity(2).withEntries(List.of(mayo)).build(),
                new PriceQuoteRequest.Entry.Builder().withItemId("3201").withQuantity(1).withOfferId("dsc-rings-deal").build())).build();
        PriceQuote quote = call(p -> service.createPriceQuote2(request, p));

        // 2 x (4.29 + 0.30) + 2.79 - 1.00 = 10.97; tax 7.5% = 0.82
        assertEquals(1097, quote.getSubtotal().getValueAsLong());
        assertEquals(82, quote.getTax().getValueAsLong());
        assertEquals(1179, quote.getTotal().getValueAsLong());
        assertEquals("DISCOUNT", quote.getItems().get(2).getType());
        PickupTime now = quote.getPickupTimes().getNextPickupTimes().get(0);
        assertTrue(now.isNow());
        assertEquals(NOON.plusSeconds(600).toEpochMilli(), now.getTimestamp().getTime());

        OrderRequestPost order = new OrderRequestPost.Builder().withChannel("mobile").withStoreId("4127")
                .withItems(quote.getItems()).withPickupTime(now).withSubtotal(quote.getSubtotal())
                .withTax(quote.getTax()).withTotal(quote.getTotal()).build();
        OrderAheadPaymentRequest payment = new OrderAheadPaymentRequest.Builder().withPaymentAmount(quote.getTotal())
                .withPaymentInfo(new OrderAheadPaymentInfo.Builder().withCreditCardId("cc-seed-1").build()).build();
        OrderRequestIdentity id = call(p -> service.createOrderAhead2(new OrderAheadRequest(order, payment), p));

        OrderRequest placed = call(p -> service.getOrderRequest2(String.valueOf(id.getId()), p));
        assertEquals("OPEN", placed.getState());
        assertEquals(1179, placed.getTotal().getValueAsLong());
        OrderRequestHistory history = call(p -> service.getOrderRequestHistory2(0, 20, p));
        HistoricalOrderRequest past = history.getOrderRequests().get(0);
        assertEquals(String.valueOf(id.getId()), past.getId());
        assertEquals("110", past.getEntries().get(0).getMenuInfo().getCategoryId());
        TransactionHistory active = call(p -> service.getTransactionHistory2("ACTIVE", 0, 10, p));
        assertEquals(1, active.getPagination().getTotalElements());
    }

    @Test
    public void purchasedCardHasItsBalanceAndTransactions() throws Exception {
        signIn("pat@example.com", "Sunshine-2026");
        SvcImageList images = call(p -> service.getSvcImages2(p));
        SvcIdentity card = call(p -> service.purchaseSvc2(new SvcPurchase.Builder().withAmount(2500)
                .withImageId(images.getImages().get(0).getImageId()).withPaymentCardId("cc-seed-1").build(), p));
        call((Probe<ReloadSvcConfirmation> p) -> service.reloadSvc2(new ReloadSvcRequest.Builder().withAmount(1000)
                .withCardId("cc-seed-1").withSvcId(card.getId()).build(), p));

        SvcBalance balance = call(p -> service.getSvcBalance2(card.getId(), p));
        assertEquals(3500, balance.getBalance());
        SvcTransactionList page = call(p -> service.getSvcTransactions2(card.getId(), 0, 10, p));
        assertEquals(2, (int) page.getTotal());
        assertEquals("RELOAD", page.getTransactions().get(0).getType());
        assertEquals(2500, page.getTransactions().get(1).getAmount());
        assertEquals(NOON.toEpochMilli(), page.getTransactions().get(0).getDate().getTimeInMillis());
        ServerErrorException tooMuch = (ServerErrorException) failure((Probe<SvcIdentity> p) -> service.purchaseSvc2(
                new SvcPurchase.Builder().withAmount(90000).withImageId("classic-blue").withPaymentCardId("cc-seed-1").build(), p));
        assertEquals("invalidAmount", tooMuch.getErrorCode());
    }

    @Test
    public void giftIsSentReadAndAcceptedOnce() throws Exception {
        signIn("pat@example.com", "Sunshine-2026");
        GiftIdentity gift = call(p -> service.createGift2(new CreateGiftRequest.Builder().withCreditCardId("cc-seed-1")
                .withAmount(1500).withImageId("holiday-2026").withMessage("Enjoy!")
                .withRecipient(new GiftRecipient("Lee", null, "lee@example.com")).build(), p));

        token = call(p -> service.enroll2(new EmailEnrollment("lee@example.com", "Cherry-2026"), p));
        stub.confirmAccount("lee@example.com");
        Gift received = call(p -> service.getGift2(gift.getId(), p));
        assertEquals(Gift.SENT, received.getStatus());
        assertEquals(1500, received.getAmount());
        call(p -> service.acceptGift2(new AcceptGiftRequest(gift.getId()), p));
        SvcList cards = call(p -> service.getSvcList2(p));
        assertEquals(1500, cards.getCards().get(0).getCardBalance());
        ServerErrorException again = (ServerErrorException) failure(p -> service.acceptGift2(new AcceptGiftRequest(gift.getId()), p));
        assertEquals("giftAlreadyClaimed", again.getErrorCode());
    }

    @Test
    public void maintenanceIsSwitchedAtTheUrlTheConfigNames() throws Exception {
        Map<String, Object> config = call(p -> service.getConfig2(p));
        String url = (String) config.get("maintenanceModeUrl");
        assertFalse(maintenance(url).isEnabled());

        stub.setMaintenance(true, MaintenanceModeResponse.OA_DISABLED);
        MaintenanceModeResponse on = maintenance(url);
        assertTrue(on.isEnabled());
        assertEquals("oa_disabled", on.getType());
    }

    private static MaintenanceModeResponse maintenance(String url) throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new Gson().fromJson(response.body().string(), MaintenanceModeResponse.class);
        }
    }
}
