// Stand-in: React Native's ReadableMap (react-android is not served here); not the real bridge.
// A JavaScript object handed to native code.
package com.facebook.react.bridge;

public interface ReadableMap {
  boolean hasKey(String name);

  boolean getBoolean(String name);

  String getString(String name);

  ReadableMap getMap(String name);

  ReadableArray getArray(String name);
}
