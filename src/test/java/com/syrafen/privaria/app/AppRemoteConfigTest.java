/*
 * Checks how the app applies the remote config it fetches at start. The config comes from a
 * MockWebServer whose URL is set as the privaria.bffUrl system property before any test runs. A
 * valid response replaces the bundled values, while one whose maxTipAmount is a string leaves the
 * bundled USD and 20.
 */
package com.syrafen.privaria.app;

import static org.junit.Assert.assertEquals;

import com.syrafen.privaria.config.AppConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AppRemoteConfigTest {
    /**
     * A single server serves the whole class. It is started in startBackend, and stopBackend
     * clears the property and then shuts the server down.
     */
    private static final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void startBackend() throws Exception {
        server.start();
        System.setProperty("privaria.bffUrl", server.url("/mobile-bff/").toString());
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        System.clearProperty("privaria.bffUrl");
        server.shutdown();
    }

    /** The config once the app's one request for it has been answered (with this) and handled. */
    private static AppConfig configAfterStart(String configJson) throws InterruptedException {
        // The answer is queued before the looper is idled so it is ready when the app asks.
        // takeRequest waits up to 20 seconds for that request, and the sleep gives the response
        // time to be handled before the config is read.
        server.enqueue(new MockResponse().setBody(configJson));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        server.takeRequest(20, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(300);
        return ((App) RuntimeEnvironment.getApplication()).getAppComponent().getAppConfig();
    }

    @Test
    public void remoteConfigReplacesTheBundledOneOnStart() throws Exception {
        AppConfig config = configAfterStart("{\"currencyCode\":\"CAD\",\"maxTipAmount\":15,\"maintenanceModeUrl\":\"http://127.0.0.1/m\"}");
        assertEquals("CAD", config.getCurrencyCode());
        assertEquals(15, config.getMaxTipAmount());
        assertEquals("http://127.0.0.1/m", config.getMaintenanceModeUrl());
    }

    @Test
    public void anInvalidRemoteConfigLeavesTheBundledOne() throws Exception {
        // A string maxTipAmount rejects the whole response, so even the valid currencyCode is not
        // taken and the bundled USD remains.
        AppConfig config = configAfterStart("{\"currencyCode\":\"CAD\",\"maxTipAmount\":\"15.00\"}");
        assertEquals("USD", config.getCurrencyCode());
        assertEquals(20, config.getMaxTipAmount());
    }
}
