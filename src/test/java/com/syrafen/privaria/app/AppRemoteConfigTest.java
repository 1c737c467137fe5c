package com.syrafen.privaria.app;

import static org.junit.Assert.assertEquals;

import com.syrafen.privaria.config.AppConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AppRemoteConfigTest {
    private static final MockWebServer server = new MockWebServer();
    private static volatile String configJson;

    @BeforeClass
    public static void startBackend() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().endsWith("config/android")
                        ? new MockResponse().setBody(configJson) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("privaria.bffUrl", server.url("/mobile-bff/").toString());
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        System.clearProperty("privaria.bffUrl");
        server.shutdown();
    }

    /** The config once the app's one request for it has been answered and handled. */
    private static AppConfig configAfterStart() throws InterruptedException {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        server.takeRequest(20, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(300);
        return ((App) RuntimeEnvironment.getApplication()).getAppComponent().getAppConfig();
    }

    @Test
    public void remoteConfigReplacesTheBundledOneOnStart() throws Exception {
        configJson = "{\"currencyCode\":\"CAD\",\"maxTipAmount\":15,\"maintenanceModeUrl\":\"http://127.0.0.1/m\"}";
        AppConfig config = configAfterStart();
        assertEquals("CAD", config.getCurrencyCode());
        assertEquals(15, config.getMaxTipAmount());
        assertEquals("http://127.0.0.1/m", config.getMaintenanceModeUrl());
    }

    @Test
    public void anInvalidRemoteConfigLeavesTheBundledOne() throws Exception {
        configJson = "{\"currencyCode\":\"CAD\",\"maxTipAmount\":\"15.00\"}";
        AppConfig config = configAfterStart();
        assertEquals("USD", config.getCurrencyCode());
        assertEquals(20, config.getMaxTipAmount());
    }
}
