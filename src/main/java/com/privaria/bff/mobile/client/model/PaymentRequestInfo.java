package com.privaria.bff.mobile.client.model;

import json.JsonField;

/**
 * Mutable pair sent as paymentInfo. Both values stay null until set.
 */
public class PaymentRequestInfo {

    @JsonField("paymentType")
    private String paymentType;

    @JsonField("value")
    private String value;

    public PaymentRequestInfo(){

    }

    public String getPaymentType() {
        return paymentType;
    }
    public String getValue() {
        return value;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
