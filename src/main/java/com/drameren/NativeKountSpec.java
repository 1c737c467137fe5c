/*
 * Abstract base of the NativeKount module, with two methods JavaScript can call. initializeKount
 * takes a merchant id and an environment. getSessionId answers through a promise.
 */
package com.drameren;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/** The module spec of NativeKount: the methods JavaScript may call. */
public abstract class NativeKountSpec extends ReactContextBaseJavaModule {
  public NativeKountSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public abstract void getSessionId(Promise promise);

  /**
   * This method takes no promise, so JavaScript gets no result back from it.
   */
  @ReactMethod
  public abstract void initializeKount(double merchantID, String environment);
}
