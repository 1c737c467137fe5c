package com.garsatia.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.garsatia.backend.GarsatiaBackend;
import com.garsatia.core.repository.EndpointService;
import com.syrafen.privaria.testing.FakeBackend;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * What the garsatia tests share: WorkManager, the SDK and EndpointService's client live once per
 * Robolectric sandbox, so one backend stand-in serves all tests.
 */
public final class GarsatiaHost {
  public static GarsatiaBackend backend;
  private static GarsatiaSDK sdk;

  private GarsatiaHost() {
  }

  public static GarsatiaSDK start() throws IOException {
    Application app = RuntimeEnvironment.getApplication();
    // WorkManager runs CONNECTED work only on a validated network.
    ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    if (backend == null) {
      WorkManager.initialize(app, new Configuration.Builder().build());
      backend = new GarsatiaBackend();
      sdk = GarsatiaSDK.Companion.createInstance(app, "publishable_key_live_test");
      EndpointService.Companion.setBaseUrl(backend.baseUrl());
    }
    return sdk;
  }

  /** Waits for a request to path whose body holds text, running the main looper meanwhile. */
  public static GarsatiaBackend.Recorded await(String path, String text) {
    GarsatiaBackend.Recorded[] found = new GarsatiaBackend.Recorded[1];
    FakeBackend.await(() -> {
      for (GarsatiaBackend.Recorded r : backend.requests()) {
        if (r.path.equals(path) && r.body.contains(text)) {
          found[0] = r;
          return true;
        }
      }
      return false;
    });
    return found[0];
  }
}
