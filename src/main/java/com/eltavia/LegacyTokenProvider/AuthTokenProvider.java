/*
 * Defines the storage contract for one persisted token, which subclasses supply through getToken,
 * saveToken and clear, and turns it into a Bearer header value. A second temp token is kept only
 * in a field here, with its own header method.
 */
package com.eltavia.LegacyTokenProvider;

public abstract class AuthTokenProvider {

  public static String getTokenUserIdSafety(AuthToken token) {
    return token != null ? token.getUserId() : null;
  }

  public abstract AuthToken getToken();

  public boolean isLoggedIn() {
    return getToken() != null;
  }

  public abstract void saveToken(AuthToken token);

  public abstract void clear();

  /**
   * Both renew hooks do nothing unless a subclass overrides them.
   */
  public void renewAuth() throws Exception {
  }

  public void renewTempToken() throws Exception {
  }

  /**
   * Returns null when no token is stored, so callers can skip the header.
   */
  public String authorizationHeaderValue() {
    AuthToken token = getToken();
    if (token == null) {
      return null;
    }
    return "Bearer " + token.getValue();
  }

  public String authorizationTempHeaderValue() {
    if (tempToken == null) {
      return null;
    }
    return "Bearer " + tempToken.getValue();
  }

  private AuthToken tempToken;

  public AuthToken getTempToken() {
    return tempToken;
  }

  public void setTempToken(AuthToken token) {
    this.tempToken = token;
  }
}
