/*
 * Gson model that reads only a product's id from the "productId" key.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class FoodItemDigitalIdentity {

    @SerializedName("productId")
    private String id;

    public String getId() {
        return id;
    }

}
