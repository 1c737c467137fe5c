package com.privaria.bff.mobile.client.model;

import json.JsonField;

public class OrderRequestIdentity {

    @JsonField("id")
    private Long id;

    /**
     * Unboxes the id, so a response without one throws NullPointerException here.
     */
    public long getId() {
        return id;
    }
}
