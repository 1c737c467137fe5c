// Stand-in: React Native's ViewManager (react-android is not served here); not the real bridge.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

public abstract class ViewManager<T extends View> {
  /** The component name JavaScript creates views by. */
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /**
   * Hands each prop present in props to the setter whose @ReactProp name matches it. Only boolean
   * props are read.
   */
  public void updateProperties(T view, ReadableMap props) {
    for (Method setter : getClass().getMethods()) {
      ReactProp prop = setter.getAnnotation(ReactProp.class);
      if (prop == null || !props.hasKey(prop.name())) {
        continue;
      }
      try {
        setter.invoke(this, view, props.getBoolean(prop.name()));
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Prop " + prop.name() + " could not be set", e);
      }
    }
  }
}
