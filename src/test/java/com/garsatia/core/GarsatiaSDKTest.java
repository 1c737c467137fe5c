/*
 * Robolectric tests of GarsatiaSDK against the shared GarsatiaBackend that GarsatiaHost starts
 * once per sandbox. Each test calls one SDK method and then uses GarsatiaHost.await to find a
 * recorded request whose path and body match, and reads its JSON. Failure cases instead collect
 * messages in failures through the callback overloads. Requests from earlier tests stay recorded,
 * so each test matches on a text that only its own request contains.
 */
package com.garsatia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;

import com.garsatia.backend.GarsatiaBackend;
import com.google.gson.JsonObject;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GarsatiaSDKTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<String> failures = new ArrayList<>();
  private GarsatiaSDK sdk;

  @Before
  public void setUp() throws Exception {
    sdk = GarsatiaHost.start();
  }

  /**
   * Takes the first entry of the events array, so it assumes the matched event sits at the front
   * of the batch.
   */
  private static JsonObject firstEvent(GarsatiaBackend.Recorded r) {
    return r.json().getAsJsonArray("events").get(0).getAsJsonObject();
  }

  @Test
  public void trackEventIsPostedToClick() throws Exception {
    sdk.trackEvent("DRIVE_IN", "stall-7", Map.of("stall", 7));

    // Waits for a click request whose body contains DRIVE_IN, the event name just tracked.
    GarsatiaBackend.Recorded r = GarsatiaHost.await("click", "DRIVE_IN");
    assertEquals(200, r.status);
    // The Authorization header must be the publishable key after the word token.
    assertEquals("token publishable_key_live_test", r.authorization);
    JsonObject meta = firstEvent(r).getAsJsonObject("eventMeta");
    assertEquals("stall-7", meta.get("metaValue").getAsString());
    assertEquals(sdk.getDeviceId(), meta.get("deviceId").getAsString());
  }

  @Test
  public void trackFingerprintPostsDeviceFactsWithTheRootCheck() throws Exception {
    sdk.trackFingerprint();

    // Matching on the device id picks this test's fingerprint request, and the query must mark the
    // source as android.
    GarsatiaBackend.Recorded r = GarsatiaHost.await("fingerprint", sdk.getDeviceId());
    assertEquals("source=android", r.query);
    JsonObject android = r.json().getAsJsonObject("android");
    assertEquals(Build.MODEL, android.get("model").getAsString());
    // The expected rooted flag comes from the same RootBeer check, so the assertion holds on any
    // host.
    assertEquals(new RootBeer(app).isRootedWithoutBusyBoxCheck(), android.get("rooted").getAsBoolean());
  }

  @Test
  public void pasteOfTheExpectedTextIsSentObfuscated() throws Exception {
    // The clipboard holds the same text that is passed to trackPaste; pasteOfOtherTextFails covers
    // the case where they differ.
    app.getSystemService(ClipboardManager.class)
        .setPrimaryClip(ClipData.newPlainText("card", "4111 1111 1111 1111"));
    sdk.trackPaste("card-field", "4111 1111 1111 1111");

    JsonObject event = firstEvent(GarsatiaHost.await("click", "card-field"));
    // Each digit of 4111 1111 1111 1111 must come back as 0 while the spaces stay, giving 0000
    // 0000 0000 0000.
    assertEquals("paste", event.get("eventType").getAsString());
    assertEquals("0000 0000 0000 0000", event.getAsJsonObject("eventData")
        .getAsJsonObject("properties").get("pastedValue").getAsString());
  }

  @Test
  public void pasteOfOtherTextFails() {
    app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("t", "hello"));
    sdk.trackPaste("field", "goodbye", e -> failures.add(e.getMessage()));

    // With clipboard and value different, the one failure must carry the app's
    // track_paste_negative text.
    assertEquals(List.of(app.getString(R.string.track_paste_negative)), failures);
  }

  @Test
  public void eventTooLargeToQueueFailsAndIsReported() throws Exception {
    // The 12,000-character value makes the callback fire before the test waits on anything, so
    // failures already has one entry.
    sdk.trackEvent("BIG", null, "x".repeat(12_000), e -> failures.add(e.getMessage()));

    assertEquals(1, failures.size());
    // The failure message must reach a mobilereport body, with clickstream as the source of its
    // first error.
    GarsatiaBackend.Recorded r = GarsatiaHost.await("mobilereport", failures.get(0));
    assertEquals("clickstream", r.json().getAsJsonArray("errors").get(0).getAsJsonObject()
        .get("source").getAsString());
  }

  @Test
  public void logOutSendsTheOldIdsThenClearsThem() throws Exception {
    // A customer id of "0" must read back as null.
    sdk.setCustomerId("0");
    assertNull(sdk.getCustomerId());
    sdk.trackLogIn("customer-9");
    String session = sdk.getSessionId();

    // The LOGOUT event must still carry customer-9 and the session from before logout, while the
    // SDK then has no customer and a new session.
    sdk.trackLogOut("bye");

    assertNull(sdk.getCustomerId());
    assertNotEquals(session, sdk.getSessionId());
    JsonObject event = firstEvent(GarsatiaHost.await("click", "LOGOUT"));
    assertEquals("customer-9", event.get("customerId").getAsString());
    assertEquals(session, event.getAsJsonObject("eventMeta").get("sessionId").getAsString());
  }
}
