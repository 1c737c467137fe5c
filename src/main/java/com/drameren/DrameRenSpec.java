/*
 * Abstract base of the DrameRen module. A subclass implements reverseGeocodeLocation, which
 * JavaScript calls through the bridge and which answers through the promise.
 */
package com.drameren;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/** The module spec of DrameRen: the methods JavaScript may call. */
public abstract class DrameRenSpec extends ReactContextBaseJavaModule {
  public DrameRenSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Longitude comes before latitude, and JavaScript callers must pass them in this order.
   */
  @ReactMethod
  public abstract void reverseGeocodeLocation(double longitude, double latitude, Promise promise);
}
