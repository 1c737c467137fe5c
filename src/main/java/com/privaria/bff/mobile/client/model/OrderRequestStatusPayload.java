package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The status an order request is moved to, such as ready to cook.
 */
public class OrderRequestStatusPayload {
    @SerializedName("status")
    private final String status;

    public OrderRequestStatusPayload(String status) {
        this.status = status;
    }
}
