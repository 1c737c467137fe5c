/*
 * Request body that Gson serializes with a cancelAgent and a cancelReason for cancelling an order.
 */
package com.privaria.bff.mobile.client.model;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.google.gson.annotations.SerializedName;

public final class OrderCancelationBody {

  public static final String ORDER_AHEAD_CREATION_FAILURE = "OrderAheadCreationFailure";
  public static final String USER = "UserCancelation";

  @SerializedName("cancelAgent")
  private final String cancelAgent;
  @SerializedName("cancelReason")
  private final String cancelReason;

  public OrderCancelationBody(String cancelAgent, String cancelReason) {
    this.cancelAgent = cancelAgent;
    this.cancelReason = cancelReason;
  }

  /**
   * CancelReason only lets lint check values where the annotation is applied; the constructor's
   * parameters carry no annotation and accept any string.
   */
  @StringDef({
          USER, ORDER_AHEAD_CREATION_FAILURE})
  @Retention(RetentionPolicy.SOURCE)
  public @interface CancelReason {
  }
}
