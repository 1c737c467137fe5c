/*
 * Hands React Native one native module and one view manager. The module's animate method looks up,
 * by React tag, the SonicView instances that the manager creates, so the two are registered
 * together.
 */
package com.brirono;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the Sonic native module and view manager; both report the name
 * "BriroNoViewModule".
 */
public class BriroNoPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
      return Arrays.<NativeModule>asList(new BriroNoViewModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
      return Arrays.<ViewManager>asList(new BriroNoViewManager());
  }
}
