// Stand-in: React Native's NativeViewHierarchyManager (react-android is not served here); not the
// real bridge. Holds the native views by their React tag.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class NativeViewHierarchyManager {
  private final Map<Integer, View> views = new HashMap<>();

  @SuppressWarnings({"rawtypes", "unchecked"})
  void createView(ThemedReactContext context, int tag, ViewManager manager, ReadableMap props) {
    View view = manager.createViewInstance(context);
    if (view != null) {
      view.setId(tag);
      manager.updateProperties(view, props);
    }
    views.put(tag, view);
  }

  /** The view created under tag, or null when there is none. */
  public View resolveView(int tag) {
    return views.get(tag);
  }
}
