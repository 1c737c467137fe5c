/*
 * Gives the React Native bridge two native modules, DrameRenModule and NativeKountModule, both
 * built on the application context that is passed in. It adds no view managers.
 */
package com.drameren;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Registers the DrameRen and NativeKount modules with React Native. */
public class DrameRenPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Builds new module instances on every call.
    return Arrays.<NativeModule>asList(new DrameRenModule(reactContext), new NativeKountModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // This package has no native views.
    return Collections.emptyList();
  }
}
