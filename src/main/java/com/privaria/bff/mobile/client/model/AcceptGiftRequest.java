/*
 * Request body that carries a single gift id, which Gson writes under the key "giftId".
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public final class AcceptGiftRequest {

  @SerializedName("giftId") private final String giftId;

  public AcceptGiftRequest(String giftId) {
    this.giftId = giftId;
  }
}
