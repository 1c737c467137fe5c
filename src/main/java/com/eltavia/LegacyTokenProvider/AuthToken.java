/*
 * Holds one authentication token with its user id, optional refresh token, expiry and provider
 * tag, in a shape Gson maps to and from JSON through the SerializedName keys. Equality and hashing
 * look only at the token value, so two tokens with the same value but different user or expiry
 * count as equal.
 */
package com.eltavia.LegacyTokenProvider;

import androidx.annotation.StringDef;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class AuthToken {

  public static final String PROVIDER_CAPI = "capi";

  public static final String PROVIDER_AUTH0 = "auth0";

  @Provider
  @SerializedName("provider")
  private String provider;

  @SerializedName("authToken")
  private String value;

  @SerializedName("userId")
  private String userId;

  @SerializedName("refreshToken")
  private String refreshToken;

  @SerializedName("tokenExpiry")
  private Date tokenExpiry;

  public AuthToken(String value, String userId) {
    // Defaults to the capi provider with no refresh token and no expiry.
    this(value, userId, null, null, PROVIDER_CAPI);
  }

  public AuthToken(String value, String userId, String refreshToken, Date tokenExpiry, @Provider String provider) {
    this.value = value;
    this.userId = userId;
    this.refreshToken = refreshToken;
    this.tokenExpiry = tokenExpiry;
    this.provider = provider;
  }

  public String getValue() {
    return value;
  }

  public String getUserId() {
    return userId;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public Date getTokenExpiry() {
    return tokenExpiry;
  }

  @Provider
  public String getProvider() {
    // JSON written without a provider field reads back as null here, so the getter falls back to
    // capi.
    return provider != null ? provider : PROVIDER_CAPI;
  }

  @Override
  public boolean equals(Object to) {
    return (to instanceof AuthToken) && (((AuthToken)to).value.equals(this.value));
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  /**
   * SOURCE retention makes this a lint-time check only; any string can still reach the field at
   * runtime, for example through Gson.
   */
  @StringDef( value = {
    PROVIDER_AUTH0,
    PROVIDER_CAPI
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface Provider {}

}
