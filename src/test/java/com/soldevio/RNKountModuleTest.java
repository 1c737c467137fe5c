/*
 * Obtains the module through its package's createNativeModules on a Robolectric application
 * context, initializes it, and requests the session id twice through one RecordingPromise. Both
 * resolutions must be the same non-null value, and getConstants must be empty.
 */
package com.soldevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rn.RecordingPromise;

@RunWith(RobolectricTestRunner.class)
public class RNKountModuleTest {

  @Test
  public void sessionIdStaysTheSameAfterInitializing() {
    // The cast relies on the package's first native module being the RNKountModule.
    RNKountModule module = (RNKountModule) new RNKountPackage().createNativeModules(
        new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
    RecordingPromise promise = new RecordingPromise();
    module.initializeKount(100100, "prod");
    module.getSessionId(promise);
    module.getSessionId(promise);

    assertNotNull(promise.resolved.get(0));
    assertEquals(promise.resolved.get(0), promise.resolved.get(1));
    assertTrue(module.getConstants().isEmpty());
  }
}
