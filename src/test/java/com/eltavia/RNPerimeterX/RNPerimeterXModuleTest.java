/*
 * Checks RNPerimeterXModule. Two header reads must give the same one-key JSON string.
 * handleResponse must resolve cancelled for a blocked body with status 403, and false for an
 * ordinary body with status 200.
 */
package com.eltavia.RNPerimeterX;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rn.RecordingPromise;

@RunWith(RobolectricTestRunner.class)
public class RNPerimeterXModuleTest {

  @Test
  public void headersStayTheSameAndOnlyABlockIsHandled() throws Exception {
    RNPerimeterXModule module = (RNPerimeterXModule) new RNPerimeterXPackage().createNativeModules(
        new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
    RecordingPromise headers = new RecordingPromise();
    module.getHTTPHeaders(headers);
    module.getHTTPHeaders(headers);
    RecordingPromise blocked = new RecordingPromise();
    module.handleResponse("{\"blocked\":true}", 403, "http://127.0.0.1/api", blocked);
    RecordingPromise passed = new RecordingPromise();
    module.handleResponse("{\"items\":[]}", 200, "http://127.0.0.1/api", passed);

    // The header JSON has exactly one key, and the second call must return the identical string.
    assertEquals(1, new JSONObject((String) headers.resolved.get(0)).length());
    assertEquals(headers.resolved.get(0), headers.resolved.get(1));
    // resolved is a list, so its toString gives the bracketed form compared here.
    assertEquals("[cancelled]", blocked.resolved.toString());
    assertEquals("[false]", passed.resolved.toString());
  }
}
