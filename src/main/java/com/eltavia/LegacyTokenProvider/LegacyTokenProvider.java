/*
 * Exposes the keystore-backed token store to React Native JavaScript under the module name
 * LegacyTokenProvider, offering only reading the stored refresh token and clearing the store.
 * Constructing the module builds that store, so any migration or decryption runs then.
 */
package com.eltavia.LegacyTokenProvider;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class LegacyTokenProvider extends ReactContextBaseJavaModule {

  KeystoreAuthTokenProvider keystoreAuthTokenProvider;

  LegacyTokenProvider(ReactApplicationContext context) {
    super(context);
    keystoreAuthTokenProvider = new KeystoreAuthTokenProvider(context);
  }

  @Override
  public String getName() {
    return "LegacyTokenProvider";
  }

  @ReactMethod
  public void getRefreshToken(Promise promise) {
    AuthToken authToken = keystoreAuthTokenProvider.getToken();
    // Resolves null both when no token is stored and when the token has no refresh token.
    promise.resolve(authToken != null ? authToken.getRefreshToken() : null);
  }

  @ReactMethod
  public void clear() {
    keystoreAuthTokenProvider.clear();
  }
}
