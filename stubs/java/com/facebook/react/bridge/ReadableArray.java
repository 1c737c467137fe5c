// Stand-in: React Native's ReadableArray (react-android is not served here); not the real bridge.
// A JavaScript array handed to native code.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  ArrayList<Object> toArrayList();
}
