package com.privaria.bff.mobile.client.model;

import json.JsonField;

/**
 * id is serialized as paymentMethodIdentifier.
 */
public class PreferredPaymentMethod {

    @JsonField("paymentMethodIdentifier")
    private String id;

    @JsonField("paymentMethod")
    private String paymentMethod;

    /**
     * The constructor takes id first and then paymentMethod.
     */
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
