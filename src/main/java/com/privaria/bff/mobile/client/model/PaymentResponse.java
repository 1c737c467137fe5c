package com.privaria.bff.mobile.client.model;

import json.JsonField;

/**
 * Carries only paymentId, which is null when the response omits it.
 */
public class PaymentResponse {

    @JsonField("paymentId")
    private String paymentId;

    public PaymentResponse(){

    }

    public String getPaymentId() {
        return paymentId;
    }
}
