// Stand-in: React Native's UIManagerModule (react-android is not served here); not the real
// bridge. Creates views through their managers and runs UI blocks, in call order on the UI thread.
package com.facebook.react.uimanager;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIManagerModule extends ReactContextBaseJavaModule {
  private final Map<String, ViewManager> viewManagers = new HashMap<>();
  private final NativeViewHierarchyManager hierarchy = new NativeViewHierarchyManager();
  private final Handler uiThread = new Handler(Looper.getMainLooper());

  public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
    super(reactContext);
    for (ViewManager manager : viewManagers) {
      this.viewManagers.put(manager.getName(), manager);
    }
  }

  @Override
  public String getName() {
    return "UIManager";
  }

  /** Queues creation of a view of the manager named className under tag, with its props. */
  public void createView(int tag, String className, ReadableMap props) {
    ViewManager manager = viewManagers.get(className);
    if (manager == null) {
      throw new IllegalArgumentException("No view manager named " + className);
    }
    ThemedReactContext context = new ThemedReactContext(getReactApplicationContext(), getReactApplicationContext());
    uiThread.post(() -> hierarchy.createView(context, tag, manager, props));
  }

  public void addUIBlock(UIBlock block) {
    uiThread.post(() -> block.execute(hierarchy));
  }
}
