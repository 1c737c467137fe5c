/*
 * Loads the menu JSON file from the working directory's stubs/data folder and serves it as the
 * only queued response of a local MockWebServer. RetrofitBffService then fetches and parses it
 * through getMenu2, so callers get a FoodMenu built by the same client code the app uses. The
 * client reports its outcome through one of four callbacks. Each callback completes a
 * CompletableFuture, which turns the asynchronous call into a blocking one with a ten-second cap.
 * The server is shut down whether the call succeeds, fails or times out.
 */
package com.syrafen.privaria.testing;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The stand-in server's menu (stubs/data/menu.json), served once by a MockWebServer and parsed by
 * the app's own backend client.
 */
public final class StubMenu {
    private StubMenu() {
    }

    /**
     * Resolves the name against stubs/data relative to the process working directory, reads every
     * byte and decodes them as UTF-8. A missing file surfaces as an IOException.
     */
    public static String data(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/data", file)), StandardCharsets.UTF_8);
    }

    public static FoodMenu load() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            // The body is queued before the client call because MockWebServer answers requests
            // from its queue in order.
            server.enqueue(new MockResponse().setBody(data("menu.json")));
            // The base URL comes from server.url("/"), so the client's request reaches this
            // server's random port.
            BffService service = new RetrofitBffService(null, null, null, server.url("/").toString(), false, false, null);
            CompletableFuture<FoodMenu> menu = new CompletableFuture<>();
            // Each callback completes the future, so whichever one fires decides whether get below
            // returns a menu or throws.
            service.getMenu2(null, true, new BffService.ResultCallback<FoodMenu>() {
                @Override
                public void onResult(FoodMenu result) {
                    menu.complete(result);
                }

                @Override
                public void onContractError(BffService.Contract.ContractException error) {
                    menu.completeExceptionally(error);
                }

                @Override
                public void onNetworkError() {
                    // This callback carries no throwable, so an IOException is created to give the
                    // future a cause.
                    menu.completeExceptionally(new IOException("network"));
                }

                @Override
                public void onError(Throwable error) {
                    menu.completeExceptionally(error);
                }
            });
            // Blocks for at most 10 seconds. A timeout throws TimeoutException, and an exceptional
            // completion is rethrown wrapped in ExecutionException.
            return menu.get(10, TimeUnit.SECONDS);
        } finally {
            // Shutting down in finally frees the server's port even when parsing fails or the wait
            // times out.
            server.shutdown();
        }
    }
}
