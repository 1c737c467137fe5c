package com.garsatia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.garsatia.backend.GarsatiaBackend;
import com.garsatia.core.GarsatiaSDK;
import com.garsatia.core.repository.EndpointService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The garsatia SDK's caller: creates the SDK, tracks a fingerprint and some events, and prints
 * the requests its workers send to the local backend stand-in.
 * Run: mvn test -Dtest=GarsatiaExample
 */
@RunWith(RobolectricTestRunner.class)
public class GarsatiaExample {

  @Test
  public void trackFingerprintAndEvents() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // WorkManager runs CONNECTED work only on a validated network: give Robolectric's one that mark.
    ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    // The app's manifest starts no WorkManager, so the host does it.
    WorkManager.initialize(app, new Configuration.Builder().build());
    try (GarsatiaBackend backend = new GarsatiaBackend()) {
      GarsatiaSDK sdk = GarsatiaSDK.Companion.createInstance(app, "publishable_key_live_example");
      // The SDK's backend is a setting: point it at the stand-in on this machine.
      EndpointService.Companion.setBaseUrl(backend.baseUrl());
      System.out.println("device " + sdk.getDeviceId() + ", session " + sdk.getSessionId());

      sdk.trackFingerprint();
      sdk.trackLogIn("customer-42");
      sdk.trackPage("menu");
      sdk.trackAddToCart("menu", "Cherry Limeade", 2);
      sdk.trackSearch("menu", "tots");

      long end = System.currentTimeMillis() + 30_000;
      while (backend.requests().size() < 5 && System.currentTimeMillis() < end) {
        // Workers are started from the main looper, which Robolectric runs only when told.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
      }
      for (GarsatiaBackend.Recorded r : backend.requests()) {
        System.out.println(r.status + " POST /v2/" + r.path + (r.query == null ? "" : "?" + r.query)
            + " [" + r.authorization + "] " + r.body);
      }
      assertEquals(5, backend.requests().size());
      for (GarsatiaBackend.Recorded r : backend.requests()) {
        assertEquals(200, r.status);
      }
      assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("fingerprint")));
    }
  }
}
