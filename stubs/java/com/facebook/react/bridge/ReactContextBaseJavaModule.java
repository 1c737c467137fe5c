// Stand-in: React Native's ReactContextBaseJavaModule (react-android is not served here); not the
// real bridge.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }

  /** Constants the host hands to JavaScript with the module; none unless a module overrides. */
  public Map<String, Object> getConstants() {
    return null;
  }
}
