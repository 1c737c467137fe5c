/*
 * Holds a JSON id; getId unboxes it and throws NullPointerException when it is absent.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class OrderRequestIdentity {

    @SerializedName("id")
    private Long id;

    public long getId() {
        return id;
    }
}
