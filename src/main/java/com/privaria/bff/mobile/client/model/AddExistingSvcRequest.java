/*
 * Request body for adding an existing stored-value card. The nested Builder collects the
 * preference flag, image id, number and pin, and build() copies them into an immutable instance.
 * Gson then serializes the four fields under the keys given in their annotations.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public final class AddExistingSvcRequest {
  @SerializedName("isPreferred") private final boolean preferred;
  @SerializedName("svcImageId") private final String imageId;
  @SerializedName("svcNumber") private final String number;
  @SerializedName("svcPin") private final String pin;

  /**
   * Copies the builder's current values, so a builder can be changed and built again without
   * affecting instances already built.
   */
  private AddExistingSvcRequest(Builder builder) {
    this.preferred = builder.preferred;
    this.imageId = builder.imageId;
    this.number = builder.number;
    this.pin = builder.pin;
  }

  /**
   * Fields that are never set stay at their defaults: null strings, which Gson leaves out of the
   * JSON by default, and a false preferred flag.
   */
  public static final class Builder {
    private boolean preferred;
    private String imageId;
    private String number;
    private String pin;

    public AddExistingSvcRequest build() {
      return new AddExistingSvcRequest(this);
    }

    public Builder withImageId(String imageId) {
      this.imageId = imageId;
      return this;
    }

    public Builder withNumber(String number) {
      this.number = number;
      return this;
    }

    public Builder withPin(String pin) {
      this.pin = pin;
      return this;
    }

    public Builder withPreferred(boolean preferred) {
      this.preferred = preferred;
      return this;
    }
  }

}
