/*
 * Runs RetrofitBffService against an OkHttp MockWebServer and checks both the requests the service
 * sends and what reaches each DataCallback. The server answers with queued bodies, mostly data
 * files read through StubMenu. Each test enqueues its responses before calling a ...2 method, then
 * waits on a Probe before taking the recorded request. The Probe's latch is released by the first
 * callback, which arrives on an OkHttp thread. The service gets a token supplier that always
 * yields tok-123 and gets listened::add as its last argument, so contract errors also land in the
 * listened queue.
 */
package com.privaria.bff.mobile.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodDiscount;
import com.privaria.bff.mobile.client.model.FoodDiscounts;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.privaria.bff.mobile.client.model.LoginCredentials;
import com.privaria.bff.mobile.client.model.PriceQuote;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.Reward;
import com.privaria.bff.mobile.client.model.RewardList;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreFilter;
import com.privaria.bff.mobile.client.model.StoreList;
import com.privaria.bff.mobile.client.model.StoreOperation;
import com.privaria.bff.mobile.client.service.BffService.Contract.ContractException;
import com.syrafen.privaria.testing.StubMenu;

import common.bff.client.core.base.errors.ServerErrorException;
import common.bff.client.core.base.errors.UnconfirmedAccountException;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Drives the real service against a MockWebServer that answers with the stand-in server's data
 * files (stubs/data), and checks what the facade sends and what its callbacks receive.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitBffServiceTest {
    /**
     * MockWebServer serves responses in the order they were enqueued, so each answer must be
     * queued before the call that consumes it.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The service adds to this queue from an OkHttp thread, and a LinkedBlockingQueue lets the
     * test poll it with a timeout.
     */
    private final BlockingQueue<ContractException> listened = new LinkedBlockingQueue<>();
    private RetrofitBffService service;

    @Before
    public void setUp() throws IOException {
        // Started before the service is built, so the base URL taken from server.url carries the
        // port the server is bound to.
        server.start();
        // The supplier always returns tok-123, which
        // storeListSendsLocationFilterAndTokenAndReadsHours expects to find as the Bearer header.
        service = new RetrofitBffService(null, () -> new AuthToken("tok-123", "user-1"), null,
                server.url("/").toString(), false, false, listened::add);
    }

    @After
    public void tearDown() throws IOException {
        // Shutting down after each test releases the port and discards any responses a test left
        // unused.
        server.shutdown();
    }

    /**
     * Queues a 200 response with the given body; each service call consumes exactly one.
     */
    private void answer(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    /** Holds the one outcome of a call; Retrofit calls back on an OkHttp thread. */
    static final class Probe<T> implements BffService.DataCallback<T> {
        /**
         * A count of one lets outcome() return as soon as the first callback has recorded its
         * value.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile because the value is written on an OkHttp thread and read on the test thread.
         */
        private volatile Object outcome;

        private void end(Object value) {
            outcome = value;
            done.countDown();
        }

        @Override public void onResult(T result) { end(result); }
        @Override public void onContractError(ContractException error) { end(error); }
        /**
         * onForbidden and onNetworkError carry no value, so they record marker strings that the
         * tests compare against.
         */
        @Override public void onForbidden() { end("forbidden"); }
        @Override public void onNetworkError() { end("network"); }
        @Override public void onError(Throwable error) { end(error); }

        Object outcome() throws InterruptedException {
            // Fails after ten seconds without a callback rather than letting the test hang.
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
            return outcome;
        }

        @SuppressWarnings("unchecked")
        T result() throws InterruptedException {
            Object value = outcome();
            // A contract error or other error turns into an AssertionError with that throwable as
            // its cause, so result() returns only successful values.
            if (value instanceof Throwable) throw new AssertionError("call failed", (Throwable) value);
            return (T) value;
        }
    }

    /**
     * Serves menu.json and fetches with a null store and combos on. The path check shows that a
     * null store selects the national menu route.
     */
    private FoodMenu menu() throws Exception {
        answer(StubMenu.data("menu.json"));
        Probe<FoodMenu> probe = new Probe<>();
        service.getMenu2(null, true, probe);
        FoodMenu menu = probe.result();
        // takeRequest comes after result(): the request was already recorded when the answer was
        // sent.
        assertEquals("/menus/national?combosEnabled=true", server.takeRequest().getPath());
        return menu;
    }

    @Test
    public void menuFileResolvesCategoriesItemsSizesModifiersAndCondiments() throws Exception {
        FoodMenu menu = menu();

        // Only valid root categories are returned, and in file order: the three names below.
        FoodCategory[] top = menu.getValidRootCategories();
        List<String> names = new ArrayList<>();
        for (FoodCategory category : top) names.add(category.getName());
        assertEquals(Arrays.asList("Burgers & Dogs", "Drinks & Slushes", "Sides"), names);
        FoodCategory burgers = top[0];
        assertEquals("100", burgers.getParentCategoryId());
        // The category colour is expected as the ARGB int that Color.parseColor gives for the same
        // hex string.
        assertEquals(Color.parseColor("#C8102E"), (int) burgers.getBackgroundColor());
        assertTrue(burgers.getCloudinaryThumbnailImage().asUrl().contains("menu/categories/burgers"));
        FoodItem burger = burgers.getValidItems(menu)[0];
        assertEquals("Classic Cheeseburger", burger.getName());
        assertEquals("110", burger.getCategoryId());
        assertTrue(burger.getCloudinaryDetailImage().asUrl().contains("cheeseburger-detail"));

        // A build section defaults to the "no" modifier, any other section to the "add" one.
        FoodModifierSection[] sections = burger.getModifierSections();
        FoodModifierGroup onions = sections[0].getModifierGroups()[0];
        assertEquals(2, onions.getModifiers().length);
        assertEquals("No Onions", onions.getDefaultModifier().getName());
        assertEquals("Mayo", sections[1].getModifierGroups()[0].getDefaultModifier().getName());
        assertTrue(sections[1].getModifierGroups()[0].getDefaultModifier().isSauce());
        // assertSame: the menu-wide modifier map must resolve 7102 to the same object as the
        // group's default, not to an equal copy.
        assertSame(onions.getDefaultModifier(), menu.getFoodModifierMap().get("7102"));

        FoodItem limeade = menu.getFoodItem("3001");
        // The limeade has two sizes. The medium is its default, with PLU 2102 and size value 20.
        assertEquals(2, limeade.getSizes().length);
        assertEquals("2102", limeade.getDefaultSize().getPlu());
        assertEquals("20", limeade.getSizeBySize("M").getValue());
        // Size id 3003 and base PLU 2100 must lead back to the same objects reached through the
        // item.
        assertSame(limeade.getDefaultSize(), menu.getFoodItemSize("3003"));
        assertSame(limeade, FoodMenu.getBaseItemByPlu(menu, "2100"));

        FoodItem ketchup = menu.getFoodItem("5001");
        // One ketchup object must be reachable from the item lookup, from item 4001's condiments
        // and from the menu-wide condiment map.
        assertSame(ketchup, menu.getFoodItem("4001").getCondiments().get("5001"));
        assertSame(ketchup, menu.getAllCondiments().get("5001"));
    }

    @Test
    public void storeListSendsLocationFilterAndTokenAndReadsHours() throws Exception {
        answer(StubMenu.data("stores.json"));
        Probe<StoreList> probe = new Probe<>();
        // Arguments are latitude, longitude, a filter asking for order-ahead stores, the status
        // OPEN and includePreferredStores false; each one shows up as a query parameter below.
        service.getStoreList2(37.6872, -97.3301, new StoreFilter.Builder().withOrderAhead(true).build(),
                "OPEN", false, probe);
        List<Store> stores = probe.result().getAllStores();

        RecordedRequest request = server.takeRequest();
        HttpUrl url = request.getRequestUrl();
        assertEquals("/location/stores", url.encodedPath());
        assertEquals("37.6872", url.queryParameter("latitude"));
        assertEquals("-97.3301", url.queryParameter("longitude"));
        assertEquals("true", url.queryParameter("orderAheadAccepted"));
        assertEquals("OPEN", url.queryParameter("status"));
        assertEquals("false", url.queryParameter("includePreferredStores"));
        // The header comes from the token supplier given in setUp.
        assertEquals("Bearer tok-123", request.getHeader("Authorization"));

        assertEquals(3, stores.size());
        Store east = stores.get(0);
        assertEquals("4127", east.getNumber());
        // The distance is a double, so it is compared with a tiny tolerance.
        assertEquals(1.8, east.getDistance().getDoubleValue(), 1e-9);
        assertEquals("OPEN_OA_ACCEPTED_ENABLED", east.getOpenStatus().getState());
        List<StoreOperation> friday = east.getOperations(Store.FRIDAY);
        assertEquals(StoreOperation.SERVICE_TYPE_STALL, friday.get(0).getServiceType());
        // Friday's first service runs from hour 6 to hour 0: an end at midnight is read as hour 0,
        // not 24.
        assertEquals(6, friday.get(0).getStartTime().getHours());
        assertEquals(0, friday.get(0).getEndTime().getHours());
        assertEquals(StoreOperation.SERVICE_TYPE_DRIVE_THRU, friday.get(1).getServiceType());
        Store north = stores.get(2);
        assertFalse(north.isOrderAheadAccepted());
        assertEquals(Store.TEMPORARILY_CLOSED, north.getStoreStatus());
        // A Monday start at minute 30 checks that minutes are parsed as well as hours.
        assertEquals(30, north.getOperations(Store.MONDAY).get(0).getStartTime().getMinutes());
    }

    @Test
    public void login2PostsCredentialsAsJsonAndReadsTheToken() throws Exception {
        answer("{\"authToken\":\"tok-new\",\"userId\":\"u-42\",\"refreshToken\":\"r-1\","
                + "\"tokenExpiry\":\"2026-12-16T18:30:00.000Z\",\"provider\":\"capi\"}");
        Probe<AuthToken> probe = new Probe<>();
        service.login2(new LoginCredentials("pat@example.com", "s3cret"), probe);
        AuthToken token = probe.result();

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/sessions/login", request.getPath());
        // The body is parsed as JSON rather than compared as text, so key order and spacing do not
        // matter.
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("pat@example.com", body.get("emailAddress").getAsString());
        assertEquals("s3cret", body.get("password").getAsString());
        assertEquals("tok-new", token.getValue());
        // The token expiry is compared as epoch milliseconds, independent of the local zone.
        assertEquals(Instant.parse("2026-12-16T18:30:00Z").toEpochMilli(), token.getTokenExpiry().getTime());
    }

    @Test
    public void rewardsAndDiscountsParseAndPointAtMenuProducts() throws Exception {
        // The menu is loaded first because the reward's item map resolves products and display
        // names against it.
        FoodMenu menu = menu();

        answer(StubMenu.data("rewards.json"));
        Probe<RewardList> rewards = new Probe<>();
        service.getActiveRewards2("America/Chicago", rewards);
        Reward welcome = rewards.result().getRewards().get(0);
        // The slash in the time zone is percent-encoded as %2F in the query.
        assertEquals("/rewards/active?customerTimeZone=America%2FChicago", server.takeRequest().getPath());
        assertEquals("Welcome! A Medium Drink on Us", welcome.getTitle());
        assertEquals("8801", welcome.getAdjustmentPlu());
        // The Calendar uses the JVM default time zone, so the expected day 31 at hour 23 is read
        // in that zone.
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(welcome.getExpirationDate());
        assertEquals(31, expiry.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, expiry.get(Calendar.HOUR_OF_DAY));
        // result() may be called again: the probe keeps its single outcome.
        assertEquals(java.time.Instant.parse("2026-11-15T06:00:00Z").toEpochMilli(),
                rewards.result().getRewards().get(1).getEffectiveDate().getTime());
        FoodMenuInfo drink = welcome.getConfig().getItemMap().get("2102");
        assertSame(menu.getFoodItem("3001"), drink.getFoodItem(menu));
        assertEquals("Medium Cherry Limeade", drink.getProductDisplayName(menu));
        // A well-formed rewards file reports no contract error to the listener.
        assertTrue(listened.isEmpty());

        answer(StubMenu.data("discounts.json"));
        Probe<FoodDiscounts> discounts = new Probe<>();
        service.getDiscounts2("America/Chicago", discounts);
        FoodDiscounts all = discounts.result();
        // getDiscount finds the discount that applies to the given menu item, here product 4002.
        FoodDiscount rings = all.getDiscount(menu.getFoodItem("4002"));
        assertEquals("dsc-rings-deal", rings.getId());
        assertEquals("8902", rings.getDiscountPlu());
        assertEquals("$1 Off Onion Rings", rings.getTitle());
        assertEquals("Save $1 on any order of Onion Rings.", rings.getTooltipText());
        assertEquals("Ring in the Savings", all.getDiscountBannerContent().getBannerDetailTitle());
        FoodDiscount happyHour = all.getDiscountList().get(0);
        assertEquals(7, happyHour.getTimeRanges().length);
        assertEquals(14, happyHour.getTimeRanges()[0].getStartTime().getHours());
        // A start at hour 14 with a two-hour duration gives the 2-to-4 window.
        assertEquals(2, happyHour.getTimeRanges()[0].getDuration().getHours());
        assertEquals("CompactBanner", happyHour.getUpsellBanner().getBannerType());
    }

    @Test
    public void priceQuoteMoneyIsReadInCents() throws Exception {
        // Money arrives as decimal strings such as 12.34 and is expected in cents, 1234. Tax and
        // limit are absent and come back as 0 and null.
        answer("{\"id\":7001,\"storeId\":\"4127\",\"state\":\"CREATED\",\"subtotal\":\"12.34\",\"total\":\"13.35\","
                + "\"pickupTimes\":{\"storeTimezone\":\"America/Chicago\",\"nextPickupTimes\":"
                + "[{\"storeTime\":\"NOW\",\"timestamp\":\"2026-12-16T18:05:00.000Z\"}]}}");
        Probe<PriceQuote> probe = new Probe<>();
        service.getPriceQuote2("7001", probe);
        PriceQuote quote = probe.result();

        assertEquals("/priceQuotes/7001", server.takeRequest().getPath());
        assertEquals(1234, quote.getSubtotal().getValueAsLong());
        assertEquals(1335, quote.getTotal().getValueAsLong());
        assertEquals(0, quote.getTax().getValueAsLong());
        assertNull(quote.getLimit());
        assertEquals(Instant.parse("2026-12-16T18:05:00Z").toEpochMilli(),
                quote.getPickupTimes().getNextPickupTimes().get(0).getTimestamp().getTime());
    }

    @Test
    public void aSizeOrAChildCategoryWithoutContentStillGivesTheMenu() throws Exception {
        JsonObject body = JsonParser.parseString(StubMenu.data("menu.json")).getAsJsonObject();
        for (String list : new String[] {"products", "categories"}) {
            for (JsonElement entry : body.getAsJsonArray(list)) {
                JsonObject object = entry.getAsJsonObject();
                // Products carry productId and categories carry categoryId; the ternary reads
                // whichever one the entry has.
                String id = object.has("productId") ? object.get("productId").getAsString() : object.get("categoryId").getAsString();
                // 3002 is a limeade size and 120 a child category of root 100; both lose their
                // content.
                if (id.equals("3002") || id.equals("120")) {
                    object.remove("content");
                }
            }
        }
        answer(body.toString());
        Probe<FoodMenu> probe = new Probe<>();
        service.getMenu2(null, true, probe);

        FoodMenu menu = probe.result();
        // The menu still parses with both limeade sizes and all three children of 100, so entries
        // without content are kept rather than failing the menu.
        assertEquals(2, menu.getFoodItem("3001").getSizes().length);
        assertEquals(3, menu.getFoodCategoryMap().get("100").getAllCategories(menu).length);
    }

    @Test
    public void aMenuTheServerSendsGzippedIsUnzipped() throws Exception {
        Buffer gzipped = new Buffer();
        // Closing the sink in try-with-resources writes the gzip trailer before the bytes are
        // served.
        try (BufferedSink sink = Okio.buffer(new GzipSink(gzipped))) {
            sink.writeUtf8("{}");
        }
        server.enqueue(new MockResponse().setHeader("Content-Encoding", "gzip").setBody(gzipped));
        // A bare Retrofit with only the Gson converter is used. OkHttp adds Accept-Encoding gzip
        // itself and then unzips the body, so this checks the client stack rather than the facade.
        APIService api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);

        assertNotNull(api.getMenuByStoreId("4133").execute().body());
        assertEquals("gzip", server.takeRequest().getHeader("Accept-Encoding"));
    }

    @Test
    public void errorAnswersReachTheirCallbacks() throws Exception {
        // A 403 with an ordinary error code goes to onForbidden.
        server.enqueue(new MockResponse().setResponseCode(403).setBody("{\"errors\":[{\"code\":\"notAllowed\"}]}"));
        Probe<Profile> forbidden = new Probe<>();
        service.getMe2(false, forbidden);
        assertEquals("forbidden", forbidden.outcome());

        // The code unconfirmedAccount in a 403 body goes to onError as UnconfirmedAccountException
        // instead.
        server.enqueue(new MockResponse().setResponseCode(403).setBody("{\"errors\":[{\"code\":\"unconfirmedAccount\"}]}"));
        Probe<Profile> unconfirmed = new Probe<>();
        service.getMe2(false, unconfirmed);
        assertTrue(unconfirmed.outcome() instanceof UnconfirmedAccountException);

        // A 500 goes to onError as a ServerErrorException carrying the status and the body's error
        // code.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"errors\":[{\"code\":\"menuUnavailable\"}]}"));
        Probe<FoodMenu> failed = new Probe<>();
        service.getMenu2("4127", false, failed);
        ServerErrorException error = (ServerErrorException) failed.outcome();
        assertEquals(500, error.getStatusCode());
        assertEquals("menuUnavailable", error.getErrorCode());
    }

    @Test
    public void rewardBreakingItsContractGoesToContractErrorAndListener() throws Exception {
        JsonObject body = JsonParser.parseString(StubMenu.data("rewards.json")).getAsJsonObject();
        // Drops detailImageId from the second reward. The expected message names
        // fullscreenImageId, the model field that this JSON key fills.
        body.getAsJsonArray("rewards").get(1).getAsJsonObject().getAsJsonObject("content").remove("detailImageId");
        answer(body.toString());
        Probe<RewardList> probe = new Probe<>();
        service.getActiveRewards2("America/Chicago", probe);

        ContractException error = (ContractException) probe.outcome();
        assertEquals("Reward.fullscreenImageId is null", error.getMessage());
        // The same exception instance must reach both the callback and the listener. poll waits
        // because the listener runs on another thread.
        assertSame(error, listened.poll(10, TimeUnit.SECONDS));
    }
}
