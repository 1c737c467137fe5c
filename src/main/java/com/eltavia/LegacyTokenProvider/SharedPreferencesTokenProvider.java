/*
 * Stores the token as plain Gson JSON under one key in a private preferences file, with an
 * in-memory copy guarded by a lock. The first getToken reads preferences once, and saves and
 * clears keep the copy current, so preferences are not read again.
 */
package com.eltavia.LegacyTokenProvider;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPreferencesTokenProvider extends AuthTokenProvider {

  private static final String PREFS_SONIC_AUTH = "com.privaria.bff.mobile";

  private static final String STORED_TOKEN_KEY = "bff_token";

  private final Context context;
  private final Object sync = new Object();
  private final Gson gson = new Gson();

  private boolean cacheIsValid = false;
  private AuthToken cachedAuthToken = null;

  public SharedPreferencesTokenProvider(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * Subclasses write their own keys into this same file, so clear affects them too.
   */
  protected SharedPreferences getPreferences() {
    return context.getSharedPreferences(PREFS_SONIC_AUTH, Context.MODE_PRIVATE);
  }

  @Override
  public AuthToken getToken() {
    synchronized (sync) {
      if (!cacheIsValid) {
        SharedPreferences prefs = this.getPreferences();
        // The empty-string default makes Gson return null, so a missing key reads as no token.
        String json = prefs.getString(STORED_TOKEN_KEY, "");

        cachedAuthToken = gson.fromJson(json, AuthToken.class);
        cacheIsValid = true;
      }
      return cachedAuthToken;
    }
  }

  @Override
  public void saveToken(AuthToken token) {
    synchronized (sync) {
      cachedAuthToken = token;
      cacheIsValid = true;
      this.getPreferences().edit()
          .putString(STORED_TOKEN_KEY, gson.toJson(cachedAuthToken))
          .apply();
    }
  }

  @Override
  public void clear() {
    synchronized (sync) {
      cachedAuthToken = null;
      cacheIsValid = true;
      this.getPreferences().edit()
          .clear()
          .apply();
    }
  }
}
