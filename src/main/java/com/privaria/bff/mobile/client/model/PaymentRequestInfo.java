/*
 * Mutable pair of payment type and value, serialized under "paymentType" and "value". Callers fill
 * it through setters after construction and place it in PaymentRequest.paymentInfo.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class PaymentRequestInfo {

    @SerializedName("paymentType")
    private String paymentType;

    @SerializedName("value")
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
