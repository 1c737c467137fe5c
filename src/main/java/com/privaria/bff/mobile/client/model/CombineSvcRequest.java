/*
 * Request body naming a source id and a target id for combining two stored-value cards, assembled
 * through the nested Builder and serialized by Gson under the annotated keys.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public final class CombineSvcRequest {
  @SerializedName("sourceId") private final String sourceId;
  @SerializedName("targetId") private final String targetId;

  /**
   * Either id stays null if its builder method was not called.
   */
  private CombineSvcRequest(Builder builder) {
    this.sourceId = builder.sourceId;
    this.targetId = builder.targetId;
  }

  public static final class Builder {
    private String sourceId;
    private String targetId;

    public CombineSvcRequest build() {
      return new CombineSvcRequest(this);
    }

    public Builder withSourceId(String sourceId) {
      this.sourceId = sourceId;
      return this;
    }

    public Builder withTargetId(String targetId) {
      this.targetId = targetId;
      return this;
    }
  }
}
