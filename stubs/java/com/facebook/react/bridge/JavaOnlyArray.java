// Stand-in: React Native's JavaOnlyArray (react-android is not served here); not the real bridge.
// A ReadableArray held in Java, as the host builds it from a JavaScript array.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JavaOnlyArray implements ReadableArray {
  private final List<Object> values;

  private JavaOnlyArray(List<Object> values) {
    this.values = values;
  }

  public static JavaOnlyArray of(Object... values) {
    return new JavaOnlyArray(Arrays.asList(values));
  }

  @Override
  public ArrayList<Object> toArrayList() {
    return new ArrayList<>(values);
  }
}
