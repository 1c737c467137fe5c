/*
 * Registers a single native module, LegacyTokenProvider, with the React Native bridge, built on
 * the application context that is passed in. It adds no view managers.
 */
package com.eltavia.LegacyTokenProvider;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Registers the LegacyTokenProvider module, whose constructor only this package can reach. */
public class LegacyTokenProviderPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A one-element immutable list holding a new module instance on each call.
    return Collections.<NativeModule>singletonList(new LegacyTokenProvider(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
