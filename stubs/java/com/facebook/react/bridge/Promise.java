// Stand-in: React Native's Promise (react-android is not served here); not the real bridge.
// The host passes one to a module method; the module settles it once.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String message);
}
