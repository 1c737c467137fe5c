/*
 * Request body that copies the family name, given name, postal code and email from a Profile and
 * adds a device id, for Gson to serialize under the annotated keys.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class CompleteProfile {

  @SerializedName("familyName") private final String familyName;

  @SerializedName("givenName") private final String givenName;

  @SerializedName("postalCode") private final String postalCode;

  @SerializedName("emailAddress") private final String emailAddress;

  @SerializedName("deviceId") private final String deviceId;

  /**
   * Takes a snapshot of the profile's values, so later changes to the Profile are not reflected.
   * The profile must be non-null.
   */
  public CompleteProfile(Profile profile, String deviceId) {
    this.familyName = profile.getFamilyName();
    this.givenName = profile.getGivenName();
    this.postalCode = profile.getPostalCode();
    this.emailAddress = profile.getEmailAddress();
    this.deviceId = deviceId;
  }
}
