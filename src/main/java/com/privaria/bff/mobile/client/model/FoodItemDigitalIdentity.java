package com.privaria.bff.mobile.client.model;

import json.JsonField;

/**
 * Holds only a product id read from the "productId" key.
 */
public class FoodItemDigitalIdentity {

    @JsonField("productId")
    private String id;

    public String getId() {
        return id;
    }

}
