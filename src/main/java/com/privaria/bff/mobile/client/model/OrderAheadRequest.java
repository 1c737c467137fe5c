package com.privaria.bff.mobile.client.model;

import serialization.JsonField;

/**
 * Bundles the order and its payment so both are sent as one body.
 */
public final class OrderAheadRequest {
  @JsonField("orderRequest")
  private final OrderRequestPost orderRequest;
  @JsonField("paymentRequest")
  private final OrderAheadPaymentRequest paymentRequest;

  public OrderAheadRequest(OrderRequestPost orderRequest, OrderAheadPaymentRequest paymentRequest) {
    this.orderRequest = orderRequest;
    this.paymentRequest = paymentRequest;
  }
}
