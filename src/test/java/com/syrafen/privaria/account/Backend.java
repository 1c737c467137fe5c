package com.syrafen.privaria.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A backend on this machine for the account tests (MockWebServer), which the app's backend client
 * is pointed at through the privaria.bffUrl property, and a wait for its answers on the main thread.
 */
final class Backend {
    final MockWebServer server = new MockWebServer();

    Backend() throws IOException, InterruptedException {
        server.start();
        System.setProperty("privaria.bffUrl", server.url("/mobile-bff/").toString());
        // The app asks for its remote config first; that request is answered and set aside.
        server.enqueue(new MockResponse().setResponseCode(404));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        server.takeRequest(20, TimeUnit.SECONDS);
    }

    void answer(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    /** The next request the app sent; fails after twenty seconds without one. */
    RecordedRequest take() throws InterruptedException {
        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        if (request == null) {
            throw new AssertionError("no request");
        }
        return request;
    }

    void stop() throws IOException {
        server.shutdown();
        System.clearProperty("privaria.bffUrl");
    }

    /** Runs the main looper until the condition holds; fails after twenty seconds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
