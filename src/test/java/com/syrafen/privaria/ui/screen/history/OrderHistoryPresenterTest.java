package com.syrafen.privaria.ui.screen.history;

import static com.syrafen.privaria.ui.screen.mobilepay.StallBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;
import com.privaria.bff.mobile.client.service.RetrofitBffService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.app.bag.BagItem;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import orderhistory.OrderHistoryPresenter;
import orderhistory.OrderHistoryView;

/** The reorder rules, driven on the presenter over a fake bag (OrderHistoryActivityTest opens the screen). */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryPresenterTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private volatile String restoration;
    private boolean bagEmpty;
    private HistoricalOrderRequest added;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @org.junit.Before
    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/orderRestorations/current")) {
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody(restoration);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    /** A presenter over the fake bag, once its three loads (menu, history, current order) are answered. */
    private OrderHistoryPresenter presenter() {
        int before = server.getRequestCount();
        OrderAheadBag bag = new OrderAheadBag() {
            @Override
            public boolean isEmpty() {
                return bagEmpty;
            }

            @Override
            public List<BagItem> getItems() {
                return Collections.emptyList();
            }

            @Override
            public void resetPriceQuoteErrors() {
            }

            @Override
            public void reset() {
                bagEmpty = true;
            }

            @Override
            public void removeItemsByPlu(List<String> pluList, FoodOffers offers, FoodMenu menu) {
            }

            @Override
            public List<BagItem> addHistoricalItemsToBag(HistoricalOrderRequest order, FoodOffers offers, FoodMenu historicalMenu, FoodMenu currentMenu) {
                added = order;
                return Collections.emptyList();
            }
        };
        OrderHistoryPresenter presenter = new OrderHistoryPresenter(
                new RetrofitBffService(null, null, null, server.url("/").toString(), false, false, null), bag);
        presenter.attachView((OrderHistoryView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OrderHistoryView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        presenter.loadOrderHistory();
        waitFor(() -> server.getRequestCount() >= before + 3);
        return presenter;
    }

    @Test
    public void aReorderWaitsForAnOrderUnderWayAsksAboutAFullBagAndOtherwiseFillsTheBag() {
        HistoricalOrderRequest order = HistoricalOrderRequest.makeFake("2030-01-01", new com.privaria.bff.mobile.client.model.HistoricalOrderEntry[0]);
        restoration = "{\"orderRequest\":{\"id\":7,\"state\":\"OPEN\"}}";
        OrderHistoryPresenter busy = presenter();
        waitFor(() -> {
            busy.onReorderClicked(order, 0);
            return calls.contains("showOrderInProgress");
        });

        calls.clear();
        restoration = "{}";
        OrderHistoryPresenter idle = presenter();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        idle.onReorderClicked(order, 0);
        assertTrue(calls.contains("showNotEmptyCartDialog"));

        idle.clearBag();
        idle.onReorderClicked(order, 0);
        assertEquals(order, added);
        assertTrue(calls.contains("finishWithSuccess"));
    }
}
