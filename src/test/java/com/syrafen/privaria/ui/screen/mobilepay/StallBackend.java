package com.syrafen.privaria.ui.screen.mobilepay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The visit routes of the backend for the rule tests: one store (1001), its stall visits, the order
 * the stall rings up, and the visit's message queue.
 */
public class StallBackend extends Dispatcher {
    static final String STORE = "{\"number\":\"1001\",\"name\":\"Main St\",\"streetAddress\":\"1 Main St\","
            + "\"storeConnectionHealthy\":true,\"hasIndoorSeating\":true}";

    final MockWebServer server;
    public final List<String> requests = new ArrayList<>();
    public String visitStatus;
    public int locator;
    public String orderJson;
    public String orderRequestJson;
    public String paymentsJson = "{\"customerPaymentResponses\":[]}";
    String svcJson = "{\"storedValueCards\":[{\"svcId\":\"g1\",\"svcNumber\":\"6006491111222233\",\"balance\":\"20.00\"}]}";
    private final List<String> queue = new ArrayList<>();

    public StallBackend(MockWebServer server) {
        this.server = server;
    }

    /** The stall rings up one cheeseburger. */
    synchronized void ringUp() {
        orderJson = order("5.49");
        queue.add("{\"target\":\"ORDER\",\"identifier\":\"o1\",\"status\":\"TOTALED\"}");
    }

    synchronized void publish(String messageJson) {
        queue.add(messageJson);
    }

    private static String order(String due) {
        return "{\"orderId\":\"o1\",\"orderState\":\"TOTALED\",\"amountDue\":\"" + due + "\",\"tax\":\"0.40\","
                + "\"total\":\"5.49\",\"visitId\":\"v1\",\"visitLocator\":\"12\",\"orderVersion\":\"1\","
                + "\"subTickets\":[{\"subTicketId\":\"1\",\"amountDue\":\"" + due + "\",\"total\":\"5.49\","
                + "\"entries\":[{\"itemId\":\"100\",\"description\":\"Cheeseburger\",\"quantity\":1,\"price\":\"5.09\"}]}]}";
    }

    private String visit() {
        return "{\"visitId\":\"v1\",\"storeId\":1001,\"visitLocator\":" + locator + ",\"status\":\"" + visitStatus + "\"}";
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        String route = request.getMethod() + " " + path.replaceFirst("\\?.*", "");
        requests.add(route);
        String body = request.getBody().readUtf8();
        switch (route) {
            case "GET /visits/me/current":
                return visitStatus == null ? new MockResponse().setResponseCode(404) : json(visit());
            case "POST /visits":
                locator = Integer.parseInt(body.replaceAll(".*\"visitLocator\":(\\d+).*", "$1"));
                visitStatus = locator == 99 ? "BUSY" : "CONFIRMED";
                return json(visit());
            case "GET /visits/connectionInfo":
                return json("{\"uri\":\"" + server.url("/queue") + "\",\"exchange\":\"visit.v1\"}");
            case "GET /queue":
                String messages = "[" + String.join(",", queue) + "]";
                queue.clear();
                return json(messages);
            case "GET /location/stores/1001":
                return json(STORE);
            case "GET /orderRestorations/current":
                return json("{\"store\":" + STORE
                        + (orderRequestJson != null ? ",\"orderRequest\":" + orderRequestJson : "")
                        + (orderJson != null ? ",\"order\":" + orderJson : "") + "}");
            case "GET /orders/o1":
                return json(orderJson);
            case "GET /wallets/me/storedValueCards":
                return json(svcJson);
            case "GET /wallets/me/creditCards":
                return json("{\"creditCards\":[{\"cardIdentifier\":\"c1\",\"cardType\":\"visa\",\"lastFourDigits\":\"4242\"}]}");
            case "PATCH /orderRequests/7/readyToCook":
                return new MockResponse().setResponseCode(204);
            case "PATCH /orderRequests/7/cancel":
                return json("{\"id\":\"7\",\"state\":\"CANCELLED_BY_CUSTOMER\"}");
            case "GET /orders/o7/payments":
                return json(paymentsJson);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs the main looper (its clock moving on) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000; // answers come late on a busy machine
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
