// Stand-in: React Native's ReactContext (react-android is not served here); not the real bridge.
// Holds the host's current activity and the native modules the host registered.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReactContext extends ContextWrapper {
  private final List<NativeModule> nativeModules = new ArrayList<>();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  /** Called by the host when an activity comes to the front. */
  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /** Called by the host with the modules its packages created. */
  public void registerNativeModules(Collection<? extends NativeModule> modules) {
    nativeModules.addAll(modules);
  }

  /** The first registered module of the given type, or null when none is registered. */
  public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
    for (NativeModule module : nativeModules) {
      if (moduleClass.isInstance(module)) {
        return moduleClass.cast(module);
      }
    }
    return null;
  }
}
