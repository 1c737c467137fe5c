// Stand-in: React Native's NativeModule (react-android is not served here); not the real bridge.
package com.facebook.react.bridge;

public interface NativeModule {
  /** The name JavaScript reaches the module by. */
  String getName();
}
