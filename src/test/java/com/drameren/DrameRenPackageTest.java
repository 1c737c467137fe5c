/*
 * Checks two modules from DrameRenPackage, picked by their place in its module list. After one
 * initializeKount, getSessionId must give 32 lowercase hex characters, and the same id each time.
 * Reverse geocoding must reject with E_UNSUPPORTED.
 */
package com.drameren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rn.RecordingPromise;

@RunWith(RobolectricTestRunner.class)
public class DrameRenPackageTest {
  private final List<NativeModule> modules = new DrameRenPackage().createNativeModules(
      new ReactApplicationContext(RuntimeEnvironment.getApplication()));

  @Test
  public void kountSessionIdStaysTheSame() {
    // Index 1 must be the Kount module, and index 0 the DrameRen module used in the next test.
    NativeKountModule kount = (NativeKountModule) modules.get(1);
    RecordingPromise promise = new RecordingPromise();
    kount.initializeKount(100100, "prod");
    kount.getSessionId(promise);
    // Both calls resolve the same promise, so resolved holds the two ids in call order.
    kount.getSessionId(promise);

    assertTrue(((String) promise.resolved.get(0)).matches("[0-9a-f]{32}"));
    assertEquals(promise.resolved.get(0), promise.resolved.get(1));
  }

  @Test
  public void reverseGeocodingIsNotOnAndroid() {
    RecordingPromise promise = new RecordingPromise();
    ((DrameRenModule) modules.get(0)).reverseGeocodeLocation(-97.5, 35.4, promise);

    assertEquals(List.of("E_UNSUPPORTED"), promise.rejected);
  }
}
