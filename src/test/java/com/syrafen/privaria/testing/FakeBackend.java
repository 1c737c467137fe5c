package com.syrafen.privaria.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A backend on this machine for screen tests: answers "VERB path?query", else "VERB path", with the
 * canned body set for it (404 otherwise), records every request, and points the app's backend
 * client at itself.
 */
public class FakeBackend {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> routes = new ConcurrentHashMap<>();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public FakeBackend() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String full = request.getMethod() + " " + request.getPath().replaceFirst("^/bff/", "");
                String path = full.replaceFirst("\\?.*$", "");
                if (!path.equals("GET config/android")) {
                    // The app's own start-up request for its remote config is not the screens'.
                    requests.add(request);
                }
                MockResponse response = routes.getOrDefault(full, routes.get(path));
                return response != null ? response : new MockResponse().setResponseCode(404)
                        .setBody("{\"errors\":[{\"code\":\"notFound\"}]}");
            }
        });
        server.start();
        System.setProperty("privaria.bffUrl", server.url("/bff/").toString());
    }

    public FakeBackend on(String route, int status, String body) {
        routes.put(route, new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json").setBody(body));
        return this;
    }

    public FakeBackend on(String route, String body) {
        return on(route, 200, body);
    }

    /** The body of the last request to "VERB path", or null. */
    public String bodyOf(String route) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            RecordedRequest r = requests.get(i);
            if ((r.getMethod() + " " + r.getPath().replaceFirst("^/bff/", "").replaceFirst("\\?.*$", "")).equals(route)) {
                return r.getBody().clone().readUtf8();
            }
        }
        return null;
    }

    /**
     * Runs the main thread's queue, its clock moving on, until the condition holds (answers come on
     * other threads, and screens poll after a delay).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000; // answers come late on a busy machine
        while (System.currentTimeMillis() < end) {
            // the main thread's time passes as the real time does, so polls and timeouts keep pace with answers
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** A backend client of its own on this backend, as a presenter under test is given one. */
    public BffService service() {
        return new RetrofitBffService(null, null, null, server.url("/bff/").toString(), false, false, null);
    }

    public void shutdown() throws IOException {
        System.clearProperty("privaria.bffUrl");
        server.shutdown();
    }
}
