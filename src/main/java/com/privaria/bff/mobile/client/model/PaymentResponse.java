/*
 * Gson target holding only paymentId. It has no setter, so only deserialization fills it.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class PaymentResponse {

    @SerializedName("paymentId")
    private String paymentId;

    public PaymentResponse(){

    }

    public String getPaymentId() {
        return paymentId;
    }
}
