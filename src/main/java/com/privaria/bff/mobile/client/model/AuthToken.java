/*
 * Holds an authentication token, its user id, an optional refresh token and expiry, and the
 * provider name. Gson reads and writes it under the annotated keys. The two-argument constructor
 * and getProvider both fall back to the "capi" provider. Equality and hashing use only the token
 * value.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class AuthToken {

  /**
   * Has source-only retention, so it is not present in compiled classes and only marks
   * provider-typed strings for tooling.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Provider {
  }

  public static final String PROVIDER_AUTH0 = "auth0";

  public static final String PROVIDER_CAPI = "capi";

  @SerializedName("authToken") private String value;
  @SerializedName("userId") private String userId;
  @SerializedName("refreshToken") private String refreshToken;
  @SerializedName("tokenExpiry") private Date tokenExpiry;
  @SerializedName("provider") private String provider;

  /**
   * Leaves the refresh token and expiry null and tags the token with the capi provider.
   */
  public AuthToken(String value, String userId) {
    this(value, userId, null, null, PROVIDER_CAPI);
  }

  public AuthToken(String value, String userId, String refreshToken, Date tokenExpiry,
      String provider) {
    this.value = value;
    this.userId = userId;
    this.refreshToken = refreshToken;
    this.tokenExpiry = tokenExpiry;
    this.provider = provider;
  }

  /**
   * Returns capi when the field is null, for example after Gson reads JSON that has no "provider"
   * key.
   */
  public String getProvider() {
    return provider == null ? PROVIDER_CAPI : provider;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public Date getTokenExpiry() {
    return tokenExpiry;
  }

  public String getValue() {
    return value;
  }

  public String getUserId() {
    return userId;
  }

  /**
   * Two tokens with the same value are equal even when their user ids, refresh tokens or providers
   * differ, and hashCode matches this rule. Both methods need a non-null value.
   */
  @Override public boolean equals(Object obj) {
    return obj instanceof AuthToken && ((AuthToken) obj).value.equals(this.value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }
}
