/*
 * Immutable pairing of an identifier and a payment method, serialized by Gson. The id field goes
 * out under the key "paymentMethodIdentifier". The constructor takes the id first and the method
 * second.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class PreferredPaymentMethod {

    @SerializedName("paymentMethodIdentifier")
    private String id;

    @SerializedName("paymentMethod")
    private String paymentMethod;

    public PreferredPaymentMethod(String id, String paymentMethod){
        this.paymentMethod = paymentMethod;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

}
