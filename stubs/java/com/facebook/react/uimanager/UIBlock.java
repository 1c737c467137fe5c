// Stand-in: React Native's UIBlock (react-android is not served here); not the real bridge.
package com.facebook.react.uimanager;

public interface UIBlock {
  void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
