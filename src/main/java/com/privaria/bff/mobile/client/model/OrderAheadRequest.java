/*
 * Pairs an order request with its payment request in one body that Gson serializes under the keys
 * orderRequest and paymentRequest.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public final class OrderAheadRequest {
  @SerializedName("orderRequest")
  private final OrderRequestPost orderRequest;
  @SerializedName("paymentRequest")
  private final OrderAheadPaymentRequest paymentRequest;

  public OrderAheadRequest(OrderRequestPost orderRequest, OrderAheadPaymentRequest paymentRequest) {
    this.orderRequest = orderRequest;
    this.paymentRequest = paymentRequest;
  }
}
